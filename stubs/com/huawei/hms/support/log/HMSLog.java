package com.huawei.hms.support.log;

import android.util.Log;

/**
 * Stand-in for the vendor's mobile-services logger, which no public registry serves; it hands each
 * message on to android.util.Log.
 */
public final class HMSLog {

    private HMSLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
