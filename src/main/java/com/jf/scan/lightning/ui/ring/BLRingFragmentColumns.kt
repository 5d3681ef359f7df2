/*
 * Fetches the ring column tabs from the video API and fills the fragment's tab adapter. Columns
 * named "轮播图" are dropped, the first remaining one becomes selected and current, and three fixed
 * ids are copied into subNewId, subHotId and subCoolId. The list then goes to the adapter,
 * getDataList runs, and the click listener is attached.
 */
package com.jf.scan.lightning.ui.ring

import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.VIDEO_URL
import com.jf.scan.lightning.util.JSSLogUtils
import java.util.UUID

suspend fun BLRingFragment.loadRingData(){

        try{
            val map=HashMap<String,Any>()
            map["a"]="d5be54d3df6bddba"
            map["id"]="324821"
            // tc is a fresh UUID with its dashes removed, giving 32 hex characters that differ on
            // every call.
            map["tc"]=UUID.randomUUID().toString().replace("-","")
            map["px"]=0
            map["ps"]=20

            val blColumnSutBean = JSSRetrofitClient(VIDEO_URL).service.getColumnSub(map)

            blColumnSutBean.data?.cols?.let {list->

                cloumnSub=arrayListOf<BLColumnSutBean.Data.Col>().apply {
                    list.forEach { blCol->
                        if (blCol.name!="轮播图") add(blCol)
                    }
                }
                // If the filtered list is empty, get(0) throws IndexOutOfBoundsException, and the
                // catch below handles it.
                cloumnSub?.get(0)!!.selected=true
                subId=cloumnSub?.get(0)!!.id
                JSSLogUtils.d("subid "+cloumnSub?.get(0)!!.id)
                cloumnSub!!.forEach { blCol->
                    when(blCol.id){
                        "310301"->{subNewId=blCol.id}
                        "315497"->{subHotId=blCol.id}
                        "317137"->{subCoolId=blCol.id}
                    }
                }
                columnMPSubAdapter?.setNewInstance(cloumnSub)
                // This runs after subId is set above, so the list loads for the first column.
                getDataList()
                columnMPSubAdapter?.setOnItemClickListener(ColumnSubClickListener(this))
            }


        }catch (e:Exception){
            // Both network errors and the empty-list case end here, so they never reach the
            // caller.
            toException(e)
        }
}
