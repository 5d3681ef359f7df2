package app.recognition.car.adapter.holder.factory

/**
 * Default factory methods: each wraps the same adapter in a new holder object, so implementers
 * need not override them.
 */
interface CarAdapters {
    fun createFormatProbe(
        baseQuickAdapter: ItemAdapter<*,*>
    ):CarAdapterHolder.FormatProbe{
        return CarAdapterHolder.FormatProbe(baseQuickAdapter)
    }

    fun createCarInfoAdapter(
        baseQuickAdapter: ItemAdapter<*,*>
    ):CarAdapterHolder.CarInfoAdapter{
        return CarAdapterHolder.CarInfoAdapter(baseQuickAdapter)
    }

    fun createCarAdapterHolder(
        baseQuickAdapter: ItemAdapter<*,*>
    ):CarAdapterHolder.AdapterModule{
        return CarAdapterHolder.AdapterModule(baseQuickAdapter)
    }
}
