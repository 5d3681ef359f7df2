/*
 * Checks that isUpdata compares versions numerically per segment: 1.9 is older than 1.10, 1.0 is
 * older than 1.0.1, equal versions give false, and a null first version gives false.
 */
package com.jf.scan.lightning.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class JSSAppSizeUtilsTest {
    @Test
    fun versionsCompareNumericallyPerSegment() {
        assertTrue(JSSAppSizeUtils.isUpdata("1.9", "1.10"))
        assertTrue(JSSAppSizeUtils.isUpdata("1.0", "1.0.1"))
        assertFalse(JSSAppSizeUtils.isUpdata("2.0", "1.10"))
        assertFalse(JSSAppSizeUtils.isUpdata("2.0.0", "2.0.0"))
        assertFalse(JSSAppSizeUtils.isUpdata(null, "2.0.0"))
    }
}
