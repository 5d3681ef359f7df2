/*
 * Compares elements by creatTime after casting each to FileDaoBean; compareValues ranks null
 * lowest, and other element types throw ClassCastException.
 */
package com.jf.scan.lightning.ui.mine

import com.jf.scan.lightning.dao.FileDaoBean
import java.util.Comparator

//文件按创建时间升序排序
internal class CreateTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileDaoBean).creatTime, (o2 as FileDaoBean).creatTime)
    }
}
