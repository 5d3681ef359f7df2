// Stand-in for the Umeng analytics SDK's configuration entry: an ad/analytics service is not
// rebuilt; it only notes that it was started and records nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean initialized;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static void setProcessEvent(boolean enable) {
    }

    public static boolean isInit() {
        return initialized;
    }
}
