/*
 * Sorts FileDaoBean elements by comparing the strings getPinYin returns for their titles; elements
 * of other types throw ClassCastException.
 */
package com.jf.scan.lightning.ui.mine

import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.ext.getPinYin

import java.util.Comparator

// 按名称排序：升序
class TitlePinyinComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as FileDaoBean).title.getPinYin(),
            (o2 as FileDaoBean).title.getPinYin()
        )
    }

}
