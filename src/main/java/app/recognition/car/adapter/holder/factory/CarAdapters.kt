/*
 * Interface whose default methods each build a new load-more, up-fetch or drag module bound to the
 * given BaseQuickAdapter, so implementers get them without overriding.
 */
package app.recognition.car.adapter.holder.factory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.BaseUpFetchModule

interface CarAdapters {
    /**
     * Each call constructs a fresh module, so a caller that needs one shared instance must keep
     * the result.
     */
    fun addLoadMoreModule(
        baseQuickAdapter: BaseQuickAdapter<*,*>
    ):BaseLoadMoreModule{
        return BaseLoadMoreModule(baseQuickAdapter)
    }

    fun addUpFetchModule(
        baseQuickAdapter: BaseQuickAdapter<*,*>
    ):BaseUpFetchModule{
        return BaseUpFetchModule(baseQuickAdapter)
    }

    fun addDraggableModule(
        baseQuickAdapter: BaseQuickAdapter<*,*>
    ):BaseDraggableModule{
        return BaseDraggableModule(baseQuickAdapter)
    }
}
