/*
 * Mutable holder of battery connection state. The constructors set only isConnected and
 * conncectType, so percent, batteryTem and batteryHealth stay 0 or null until assigned.
 */
package com.jf.scan.lightning.ui.phonecool

class AllBatteryConnectEvent {
    var isConnected = false
    var conncectType = 0
    var percent = 0
    var batteryTem: String? = null
    var batteryHealth = 0

    constructor(isConnected: Boolean, conncectType: Int) {
        this.isConnected = isConnected
        this.conncectType = conncectType
    }

    constructor()

    constructor(isConnected: Boolean) {
        this.isConnected = isConnected
    }
}
