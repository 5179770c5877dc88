package com.huawei.android.sdk.drm;

import android.app.Activity;

/**
 * Stand-in for the vendor's DRM licence SDK, which no public registry serves. It plays the licence
 * server and always refuses: no key, setting or start makes it succeed.
 */
public final class Drm {

    /** The code handed to onCheckFailed: no licence could be confirmed. */
    public static final int NO_LICENSE = 1;

    private Drm() {
    }

    public static void check(Activity activity, String packageName, String appId, String publicKey,
            DrmCheckCallback callback) {
        // All four arguments are ignored, and the callback runs before check returns.
        callback.onCheckFailed(NO_LICENSE);
    }
}
