/*
 * Maps each sort option picked in the sort dialog to a sortType code and an isInvertSord flag on
 * the fragment. It then calls sortData, which reorders the list using those two values.
 */
package com.jf.scan.lightning.ui.mine

import com.jf.scan.lightning.R
import com.jf.scan.lightning.dialog.JSSSortDialog

class SortSaveListener(private val sortListener: SortClickListener) :
    JSSSortDialog.OnSelectSaveListener {
    override fun save(viewId: Int) {
        // A view id that matches no branch leaves the sort settings unchanged and does not trigger
        // a re-sort.
        when (viewId) {
            // Name up and name down use codes 2 and 3, with opposite invert flags: true for up,
            // false for down.
            R.id.tv_sort_name_up -> {
                sortListener.fragment.sortType =
                    2
                sortListener.fragment.isInvertSord =
                    true
                sortListener.fragment.sortData()
            }
            R.id.tv_sort_name_down -> {
                sortListener.fragment.sortType =
                    3
                sortListener.fragment.isInvertSord =
                    false
                sortListener.fragment.sortData()
            }
            // Create-time up uses code 4 with the flag off. Create-time down uses code 5 with the
            // flag on.
            R.id.tv_sort_createtime_up -> {
                sortListener.fragment.sortType =
                    4
                sortListener.fragment.isInvertSord =
                    false
                sortListener.fragment.sortData()
            }
            R.id.tv_sort_createtime_down -> {
                sortListener.fragment.sortType =
                    5
                sortListener.fragment.isInvertSord =
                    true
                sortListener.fragment.sortData()
            }
            // The plain file-type option uses code 0 with the flag on. File type up uses code 1
            // with the flag off.
            R.id.tv_sort_filetype -> {
                sortListener.fragment.sortType =
                    0
                sortListener.fragment.isInvertSord =
                    true
                sortListener.fragment.sortData()
            }
            R.id.tv_sort_filetype_up -> {
                sortListener.fragment.sortType =
                    1
                sortListener.fragment.isInvertSord =
                    false
                sortListener.fragment.sortData()
            }
        }
    }

}
