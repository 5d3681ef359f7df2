/*
 * Turns Android battery and power broadcasts into LiveData for the phone-cooling screens. Creating
 * the view model registers the inner receiver on the Application, and onCleared unregisters it, so
 * the receiver lives as long as the view model. Each battery-changed broadcast builds an
 * AllBatteryChangeEvent, writes the temperature into JSSScanAC and stores the percentage in
 * percent. A later power-connected broadcast reads that stored percent for its
 * AllBatteryConnectEvent. The receiver is registered without a handler, so callbacks run on the
 * main thread, which is why LiveData values are set directly rather than posted.
 */
package com.jf.scan.lightning.ui.phonecool

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log
import java.text.DecimalFormat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel
import com.jf.scan.lightning.config.JSSScanAC

class AllBatteryViewModel(val mApp: Application) : AndroidViewModel(mApp) {

    /**
     * Kept in a field so onCleared unregisters the same instance that registerReceiver handed to
     * the Application.
     */
    val batteryBrodcastReceiver = BatteryBrodcastReceiver()
    val batteryChangeEventMutableLiveData: MutableLiveData<AllBatteryChangeEvent> =
        MutableLiveData()

    val batteryConnectEventMutableLiveData: MutableLiveData<AllBatteryConnectEvent> =
        MutableLiveData()

    val chargeEventLiveData=MutableLiveData<Boolean>()

    /**
     * Last battery percentage seen; it stays 0 until the first battery-changed broadcast and is
     * copied into power-connected events.
     */
    var percent = 0

    init {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering here delivers the current
        // battery state right away instead of waiting for the next change.
        registerReceiver(mApp)
    }

    /**
     * 注册监听广播
     */
    private fun registerReceiver(application: Application) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED) //电量或者状态改变的时候会发出这个广播
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW) //电量低的时候发出
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY) //电量恢复正常的时候
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED) //充电器充电的时候发出
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED) //充电器停止充电时候发出
        intentFilter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        // This registration must be paired with the unregister in onCleared; otherwise the
        // receiver, an inner class holding this view model, stays registered on the Application
        // after the view model is gone.
        application.registerReceiver(batteryBrodcastReceiver, intentFilter)
    }

    override fun onCleared() {
        super.onCleared()
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // catching it keeps clearing from crashing.
        try {
            mApp.unregisterReceiver(batteryBrodcastReceiver)
        } catch (e: Exception) {
        }
    }


    /**
     * An inner class so it can write this view model's LiveData fields and its percent field; it
     * branches on the intent action.
     */
    inner class BatteryBrodcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when (action) {
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    //这个监听网络连接的设置，包括wifi 和 移动数据的打开和关闭。
                    Log.d("ConnectivityManager", "receiver")

                }

                Intent.ACTION_BATTERY_CHANGED -> {
                    //电量变化时候发出
                    val event = AllBatteryChangeEvent()
                    //获取当前电压
                    val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    //将电压值格式化为一位小数
                    val decimalFormat = DecimalFormat("#0.0")
                    // Voltage arrives in millivolts; for example 4123 becomes 4.123 and formats as
                    // "4.1V".
                    val volText = decimalFormat.format(voltage.div(1000.0)) + "V"
                    event?.batteryVoltage = volText
                    //获取电池技术
                    val technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
                    Log.d("BatteryState", "technology=" + technology)
                    event?.technology = technology
                    //获取当前温度 描述
                    val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    Log.d("BatteryState", "temperature=" + temperature)
                    // Temperature arrives in tenths of a degree Celsius; integer division
                    // truncates, so 365 gives "36" for the event while JSSScanAC below keeps 36.5.
                    val strTem = (temperature / 10).toString()
                    event?.batteryTem = strTem
                    // Kept for the cooling screens, which read the temperature from JSSScanAC.
                    JSSScanAC.getInstance().tem = temperature / 10f
                    //获取当前电池状态
                    val status = intent.getIntExtra(
                        BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN
                    )
                    event?.status = status
                    Log.d("BatteryState", "status=" + status)
                    //获取当前电池电量百分比
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    Log.d("BatteryState", "level=" + level)
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
                    Log.d("BatteryState", "scale=" + scale)
                    // Level over scale gives a fraction; for example level 57 on scale 100 gives
                    // 0.57, times 100 gives 57, and toInt drops any remainder.
                    val levelPercent = ((level.toFloat() / scale)*100).toInt()
                    // Stored so a power-connected broadcast, which does not read the level itself,
                    // can report the last known percentage.
                    percent = levelPercent
                    Log.d("BatteryState", "levelPercent=" + levelPercent + "%")
                    event?.percent = levelPercent

                    event?.batteryPercent = levelPercent.toString() + "%"
                    //获取当前电池健康值
                    val health = intent.getIntExtra(
                        BatteryManager.EXTRA_HEALTH,
                        BatteryManager.BATTERY_HEALTH_UNKNOWN
                    )
                    event?.batteryHealth = health
                    // Health affects only logging here; the raw value is already on the event.
                    when (health) {
                        //电池很好
                        BatteryManager.BATTERY_HEALTH_GOOD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_GOOD")
                        }
                        //电池过热
                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVERHEAT")
                        }
                        //电池当成枯竭
                        BatteryManager.BATTERY_HEALTH_DEAD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_DEAD")
                        }
                        //过 过电压
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE")
                        }
                        //未知错误
                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE")
                        }
                        //低温
                        BatteryManager.BATTERY_HEALTH_COLD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_COLD")
                        }
                    }

                    // Set after JSSScanAC.tem is updated, so observers that read that temperature
                    // see the value from this same broadcast.
                    batteryChangeEventMutableLiveData.value = event

                    if (event != null) {
                        var connectEvent = AllBatteryConnectEvent()
                        connectEvent.isConnected = status == BatteryManager.BATTERY_STATUS_CHARGING
                        connectEvent.conncectType = 1
                        connectEvent.percent = this@AllBatteryViewModel.percent
                        connectEvent.batteryHealth = health
                        connectEvent.batteryTem = strTem
                    }
                }
                Intent.ACTION_BATTERY_OKAY -> {
                    //电池电量充足
                    Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                }
                Intent.ACTION_BATTERY_LOW -> {
                    //电池电量低
                    Log.d("BatteryState", "ACTION_BATTERY_LOW")
                }
                Intent.ACTION_POWER_CONNECTED -> {
                    //充电器充电
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                    // If EXTRA_PLUGGED is missing, the default 0 matches none of the branches
                    // below and is passed on unchanged as conncectType.
                    val connectType = intent.getIntExtra(
                        BatteryManager.EXTRA_PLUGGED,
                        0
                    )
                    // The plug type is only logged; the raw value goes into conncectType
                    // unchanged.
                    when (connectType) {
                        BatteryManager.BATTERY_PLUGGED_AC -> {
                            //通过AC充电
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_AC")
                        }
                        BatteryManager.BATTERY_PLUGGED_USB -> {
                            //通过USB充电
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_USB")
                        }
                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                            //无线充电
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_WIRELESS")
                        }
                    }
                    val health =
                        intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_PLUGGED_AC)

                    val strTem =
                        (intent.getIntExtra(
                            BatteryManager.EXTRA_TEMPERATURE,
                            0
                        ) / 10).toString()
                    var connectEvent = AllBatteryConnectEvent()
                    connectEvent.isConnected = true
                    connectEvent.conncectType = connectType
                    // The percentage comes from the last battery-changed broadcast, not from this
                    // intent.
                    connectEvent.percent = this@AllBatteryViewModel.percent
                    connectEvent.batteryHealth = health
                    connectEvent.batteryTem = strTem
                    batteryConnectEventMutableLiveData.value = connectEvent

                    // Nothing in this class ever sets this LiveData to false.
                    chargeEventLiveData.value=true
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    //拔掉充电器
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    // A disconnect replaces the connect event with a new one built from false; no
                    // other fields are set here.
                    batteryConnectEventMutableLiveData.value = AllBatteryConnectEvent(false)

                }
                Intent.ACTION_POWER_USAGE_SUMMARY -> {

                    //关于手机电池的使用，历史。
                    Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")


                }
            }
        }
    }
}
