/*
 * Orders FileDaoBean elements by creatTime using compareValues, which puts null first; elements of
 * any other type throw ClassCastException.
 */
package com.jf.scan.lightning.ui.mine

import com.jf.scan.lightning.dao.FileDaoBean

import java.util.Comparator

// 按创建时间排序：升序
class CreateTimeAscComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileDaoBean).creatTime, (o2 as FileDaoBean).creatTime)
    }

}
