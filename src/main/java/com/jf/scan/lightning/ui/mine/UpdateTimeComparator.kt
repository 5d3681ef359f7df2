/*
 * Orders FileDaoBean elements by updateTime using compareValues, which puts null first; other
 * element types fail the cast.
 */
package com.jf.scan.lightning.ui.mine

import com.jf.scan.lightning.dao.FileDaoBean

import java.util.Comparator

// 按修改时间排序：升序
class UpdateTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileDaoBean).updateTime, (o2 as FileDaoBean).updateTime)
    }

}
