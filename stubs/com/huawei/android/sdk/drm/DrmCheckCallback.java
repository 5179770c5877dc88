package com.huawei.android.sdk.drm;

/**
 * Stand-in for the vendor DRM SDK's result callback (see Drm).
 */
public interface DrmCheckCallback {

    void onCheckSuccess();

    void onCheckFailed(int code);
}
