package com.jf.scan.lightning.ui.phonecool

/**
 * One ACTION_BATTERY_CHANGED reading, as AllBatteryViewModel fills it in.
 */
class AllBatteryChangeEvent {
    /**
     * All fields stay null or 0 until a reading is copied in.
     */
    var batteryVoltage: String? = null
    var technology: String? = null
    var batteryTem: String? = null
    var status = 0
    var percent = 0
    var batteryPercent: String? = null
    var batteryHealth = 0
}
