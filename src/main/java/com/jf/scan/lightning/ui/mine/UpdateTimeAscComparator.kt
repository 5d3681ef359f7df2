package com.jf.scan.lightning.ui.mine

import com.jf.scan.lightning.dao.FileDaoBean

import java.util.Comparator

// 按修改时间排序：升序
class UpdateTimeAscComparator<T> : Comparator<T> {
    /**
     * Same ordering as UpdateTimeComparator: by updateTime, ascending, with elements cast to FileDaoBean.
     */
    override fun compare(o1: T, o2: T): Int {
        // Equal times return 0, so a stable sort leaves those files in their current order.
        return compareValues((o1 as FileDaoBean).updateTime, (o2 as FileDaoBean).updateTime)
    }

}
