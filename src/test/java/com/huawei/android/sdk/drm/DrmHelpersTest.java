/*
 * Covers ReflectInvoker, which calls a method named by class, receiver, name and parameter types,
 * and its argument checks. It also checks that DeviceSessionStore's PreferenceWrapper keeps
 * strings in device-protected SharedPreferences, and that a wrapper with no backing returns the
 * default.
 */
package com.huawei.android.sdk.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContextHolder;
import unnamed.DeviceSessionStore;
import unnamed.PreferenceWrapper;

@RunWith(RobolectricTestRunner.class)
public class DrmHelpersTest {

    @Test
    public void invokeCallsByNameAndReportsAFailedInvokeAsNull() {
        // A null receiver is used for the static parseInt, and the instance method concat gets "a"
        // as its receiver.
        assertEquals(42, ReflectInvoker.invokeMethod(Integer.class, null, "parseInt",
                new Class<?>[]{String.class}, new Object[]{"42"}));
        assertEquals("ab", ReflectInvoker.invokeMethod(String.class, "a", "concat",
                new Class<?>[]{String.class}, new Object[]{"b"}));
        // "x" makes parseInt throw inside the invoked method, and the helper reports that as null
        // instead of throwing.
        assertNull(ReflectInvoker.invokeMethod(Integer.class, null, "parseInt",
                new Class<?>[]{String.class}, new Object[]{"x"}));
        // A method that does not exist is handled differently: NoSuchMethodException reaches the
        // caller as itself, not wrapped.
        Exception missing = assertThrows(Exception.class, () -> ReflectInvoker.invokeMethod(
                String.class, "a", "nothing", null, null));
        assertEquals(NoSuchMethodException.class, missing.getClass());
    }

    @Test
    public void checkArgumentsRejectsEachMismatch() {
        // Null types together with null values is a valid no-argument call.
        ReflectInvoker.checkArguments(String.class, null, null);
        assertEquals("class is null in staticFun", assertThrows(IllegalArgumentException.class,
                () -> ReflectInvoker.checkArguments(null, null, null)).getMessage());
        // Types with null values and null types with values give different messages. A length
        // mismatch reports both lengths, here 1 and 0.
        assertEquals("paramsType or params should be same", assertThrows(IllegalArgumentException.class,
                () -> ReflectInvoker.checkArguments(String.class, new Class<?>[0], null)).getMessage());
        assertEquals("paramsType len:1 should equal params.len:0", assertThrows(IllegalArgumentException.class,
                () -> ReflectInvoker.checkArguments(String.class, new Class<?>[]{int.class}, new Object[0])).getMessage());
        assertEquals("paramsType is null, but params is not null", assertThrows(IllegalArgumentException.class,
                () -> ReflectInvoker.checkArguments(String.class, null, new Object[0])).getMessage());
    }

    @Test
    public void sessionStoreKeepsStringsInDeviceProtectedPrefs() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the context holder directly and clears the store instance, so getInstance builds a
        // store on this test's application.
        AppContextHolder.instance = new AppContextHolder(app);
        DeviceSessionStore.instance = null;
        PreferenceWrapper store = DeviceSessionStore.getInstance().store;
        store.putString("session", "s1");
        assertEquals("s1", store.getString("session", ""));
        // Reading through the device-protected storage context under that file name shows where
        // the value is actually kept.
        assertEquals("s1", app.createDeviceProtectedStorageContext()
                .getSharedPreferences("DeviceSessionDrmSDK_V1", 0).getString("session", ""));
        assertEquals("none", store.getString("other", "none"));
        // A wrapper built with null returns the given default instead of failing.
        assertEquals("none", new PreferenceWrapper(null).getString("session", "none"));
    }
}
