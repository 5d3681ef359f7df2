/*
 * Orders FileDaoBean items by ascending creatTime, casting both arguments, so any other element
 * type throws ClassCastException.
 */
package com.jf.scan.lightning.ui.mine

import com.jf.scan.lightning.dao.FileDaoBean

import java.util.Comparator

class CreationDateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileDaoBean).creatTime, (o2 as FileDaoBean).creatTime)
    }

}
