/*
 * Keeps one process-wide stack of Activity instances that screens are pushed onto and later
 * removed from, so any code can find or finish a screen without holding a reference to it. The
 * single instance is built lazily under a lock on first access to INSTANCE. The top of the stack
 * is the element added last; lookups by class scan from the bottom, while popping works from the
 * top down.
 */
package com.jf.scan.lightning.util

import android.app.Activity
import android.util.Log
import java.util.Stack

class ActivityUtil private constructor() {

    companion object {
        @JvmStatic
        val INSTANCE: ActivityUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityUtil()
        }
    }

    var mActivityStack: Stack<Activity>? = Stack<Activity>()

    /**
     * 将Activity压入任务栈,先进后出
     */
    fun addActivity(activity: Activity) {
        mActivityStack!!.add(activity)
    }

    /**
     * 获取当前Activity（栈顶Activity）
     */
    fun currentActivity(): Activity?{
        var activity: Activity? = null
        if(mActivityStack != null && !mActivityStack!!.empty()){
            // The empty check is needed because lastElement throws NoSuchElementException on an
            // empty stack.
            activity = mActivityStack!!.lastElement()
        }
        return activity
    }

    fun destoryActivity(activity: Activity?){
        if(activity == null){
            return
        }
        // An activity that is not in the stack is neither removed nor finished.
        if(mActivityStack!!.contains(activity)){
            mActivityStack!!.remove(activity)
            activity.finish()
        }
    }

    fun finishActivity(activity: Activity?){
        if(activity == null){
            return
        }
        if(mActivityStack!!.contains(activity)){
            mActivityStack!!.remove(activity)
            activity.finish()
        }
    }

    /**
     * 根据Activity的类得到Activity的实例
     */
    fun getActivity(cls: Class<*>): Activity? {
        if (mActivityStack != null) {
            // The scan runs from oldest to newest, so the earliest-added match wins; the class
            // must match exactly, so subclasses are skipped.
            for (activity in mActivityStack!!) {
                if (activity.javaClass == cls) {
                    return activity
                }
            }
        }
        return null
    }

    /**
     * 销毁所有的Activity
     */
    fun popAllActivity(){
        popAllActivityExceptOne(null)
    }

    /**
     * 销毁所有Activity（参数c未使用）
     */
    fun popAllActivityExceptOne(c: Class<*>?){
        // Each pass removes and finishes the current top, so activities close from newest to
        // oldest until currentActivity returns null.
        while (true){
            val activity = currentActivity()
            if(activity == null){
                break
            }
            Log.i("FloatWindownService",activity.localClassName)
            destoryActivity(activity)
        }
        mActivityStack!!.clear()
    }

    /**
     * 关闭指定Activity
     */
    fun finishActivity(clazz: Class<*>){
        for(activity in mActivityStack!!){
            if(activity.javaClass == clazz){
                finishActivity(activity)
                // The break stops the loop right after the removal changed the stack, so the
                // iterator is never advanced over a modified stack; only the oldest matching
                // instance is finished.
                break
            }
        }
    }

}
