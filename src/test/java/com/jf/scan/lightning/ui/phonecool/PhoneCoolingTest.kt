/*
 * Covers the phone-cooling feature. AllPhoneCoolingFragment shows the temperature from
 * ACTION_BATTERY_CHANGED broadcasts. AllPhoneCoolingActivity scans non-system apps, ticks a CPU
 * list and saves start_cooling_time through JSSMmkvUtil. The suite also covers the finish screen
 * and AllBatteryViewModel. Timed steps are driven by advancing the main looper clock with idleFor.
 * The stored start time links the screens: the cooling run writes it, a recent value turns the
 * fragment's warning colour back, and a value ten minutes old makes the activity skip the scan.
 */
package com.jf.scan.lightning.ui.phonecool

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.R
import com.jf.scan.lightning.await
import com.jf.scan.lightning.config.JSSScanAC
import com.jf.scan.lightning.util.JSSMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class PhoneCoolingTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The temperature is in tenths of a degree and the voltage in millivolts, as BatteryManager
     * reports them. For example 425 is 42.5 °C and 4215 is 4.2 V; level 57 of scale 100 gives 57%.
     */
    private fun sendBattery(temperature: Int) {
        app.sendBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4215)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
        )
        idle()
    }

    /**
     * With the default Duration.ZERO this runs only tasks due now; longer durations advance the
     * clock through delayed steps.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    @Test
    fun tabShowsTheBatteryTemperatureWarnsAndRestoresItsColoursAfterCooling() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, AllPhoneCoolingFragment()).commitNow()
        // 425 shows as 42, so the fraction is dropped rather than rounded up.
        sendBattery(425)
        val temp = host.findViewById<TextView>(R.id.tv_temp_one)
        assertEquals("42", temp.text.toString())
        assertEquals("当前手机温度42°，降温可缓解手机发热", host.findViewById<TextView>(R.id.tv_tem_tip).text.toString())
        // never cooled: warning colours
        assertEquals(ContextCompat.getColor(app, R.color.color_FA7A48), temp.currentTextColor)

        host.findViewById<View>(R.id.tv_to_cooling).performClick()
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(AllPhoneCoolingActivity::class.java.name, started.intent.component!!.className)

        // Writes a fresh start time before delivering result 301, as a finished run would. The
        // fragment must then switch from the warning colour to colorPrimary.
        JSSMmkvUtil.set("start_cooling_time", System.currentTimeMillis())
        shadowOf(host).receiveResult(started.intent, 301, Intent())
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), temp.currentTextColor)
    }

    @Test
    fun coolingRunScansTheThirdPartyAppsTicksTheCpuListThenSavesTheTimeAndOpensTheFinishScreen() {
        val pm = shadowOf(app.packageManager)
        // Each fake package gets its own flags. The expected count is taken from the package
        // manager, so packages already present in the environment count too.
        fun install(name: String, flags: Int) = pm.installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags }
        })
        install("com.example.one", 0)
        install("com.example.two", 0)
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM)
        val expected = app.packageManager.getInstalledPackages(0)
            .count { it.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
        val before = System.currentTimeMillis()

        val activity = Robolectric.buildActivity(AllPhoneCoolingActivity::class.java).setup().get()
        // The app list is filled by the time setup returns.
        assertEquals(expected, activity.findViewById<RecyclerView>(R.id.ry_app).adapter!!.itemCount)
        assertEquals("正在清理运行程序", activity.findViewById<TextView>(R.id.tv_scan_tip).text.toString())

        // After 2 s of looper time the CPU list shows its 14 rows, and the run is not finished
        // yet.
        idle(Duration.ofSeconds(2))
        val cpu = activity.findViewById<RecyclerView>(R.id.ry_phone_cpu)
        assertEquals(View.VISIBLE, cpu.visibility)
        assertEquals(14, cpu.adapter!!.itemCount)
        assertFalse(activity.isFinishing)

        // 14 more seconds complete every CPU row. The run then reports 100%, sets result 301,
        // saves a start time no earlier than before, and opens the finish screen with type 1.
        idle(Duration.ofSeconds(14))
        assertTrue(activity.cpus.all { it.isComplate })
        assertEquals("100%", activity.findViewById<TextView>(R.id.tV_scan_progress).text.toString())
        assertEquals(301, shadowOf(activity).resultCode)
        assertTrue(JSSMmkvUtil.getLong("start_cooling_time") >= before)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AllPhoneColingFinshActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("type", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun coolingWithinHalfAnHourPlaysTheAnimationAndFinishesWithNothingToDo() {
        // A start time ten minutes old skips the scan: the animation is shown and the scan layout
        // is hidden.
        JSSMmkvUtil.set("start_cooling_time", System.currentTimeMillis() - 10 * 60 * 1000)
        val activity = Robolectric.buildActivity(AllPhoneCoolingActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lav_cooling).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.al_scan).visibility)

        // After 3 s the finish screen gets type 0, and the result stays RESULT_CANCELED.
        idle(Duration.ofSeconds(3))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(0, next.getIntExtra("type", -1))
        assertEquals(AppCompatActivity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun finishScreenShowsTheDropForTheBroadcastTemperature() {
        val intent = Intent(app, AllPhoneColingFinshActivity::class.java).putExtra("type", 1)
        val activity = Robolectric.buildActivity(AllPhoneColingFinshActivity::class.java, intent).setup().get()
        val tem = activity.findViewById<TextView>(R.id.tv_tem)
        sendBattery(425)
        // Each regex accepts either of two digits for the drop. At 25.0 °C the drop must be
        // exactly 0.
        assertTrue(tem.text.toString(), tem.text.matches(Regex("成功降温[45]°C")))
        sendBattery(355)
        assertTrue(tem.text.toString(), tem.text.matches(Regex("成功降温[12]°C")))
        sendBattery(250)
        assertEquals("成功降温0°C", tem.text.toString())
    }

    @Test
    fun finishScreenWithNothingToCoolKeepsItsTextAndBackCloses() {
        val intent = Intent(app, AllPhoneColingFinshActivity::class.java).putExtra("type", 0)
        val activity = Robolectric.buildActivity(AllPhoneColingFinshActivity::class.java, intent).setup().get()
        sendBattery(425)
        // With type 0 the fixed text stays even after a battery broadcast, and the tip is hidden.
        assertEquals("无可优化项目，稍后再来吧～", activity.findViewById<TextView>(R.id.tv_tem).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_tip).visibility)
        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun batteryMonitorPublishesReadingsAndChargerEvents() {
        // The view model is built directly on the application. From the 356 reading it must
        // publish 35 °C and 4.2 V, and store 35.6 in JSSScanAC.
        val vm = AllBatteryViewModel(app)
        sendBattery(356)
        val event = vm.batteryChangeEventMutableLiveData.await()
        assertEquals("4.2V", event.batteryVoltage)
        assertEquals("35", event.batteryTem)
        assertEquals("57%", event.batteryPercent)
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, event.batteryHealth)
        assertEquals(35.6f, JSSScanAC.getInstance().tem, 0.01f)

        // The connect event must carry the USB plug type and the 57% from the earlier battery
        // broadcast, and the charge flag must become true.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))
        idle()
        val connected = vm.batteryConnectEventMutableLiveData.value!!
        assertTrue(connected.isConnected)
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, connected.conncectType)
        assertEquals(57, connected.percent)
        assertEquals(true, vm.chargeEventLiveData.value)

        // Disconnecting must republish the connect event with isConnected false.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle()
        assertFalse(vm.batteryConnectEventMutableLiveData.value!!.isConnected)
    }
}
