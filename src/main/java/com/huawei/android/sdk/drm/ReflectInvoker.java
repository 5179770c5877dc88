/*
 * Calls a public method by reflection after checking that the parameter types and values agree.
 * Access, argument and target failures are logged and yield null. A missing method is rethrown
 * unchecked through sneakyThrow, and any other exception is logged and yields null.
 */
package com.huawei.android.sdk.drm;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectInvoker {
    public static Object invokeMethod(Class<?> methodClass, Object receiver, String methodName, Class<?>[] paramsType, Object[] params) {
        // This runs outside the try, so its IllegalArgumentException reaches the caller instead of
        // being logged.
        checkArguments(methodClass, paramsType, params);
        try {
            // getMethod finds only public methods, including inherited ones.
            Method method = methodClass.getMethod(methodName, paramsType);
            // This default stays as the logged text for InvocationTargetException, whose catch
            // leaves it unchanged.
            String invokeErr = "InvocationTargetException";
            try {
                return method.invoke(receiver, params);
            } catch (IllegalAccessException e) {
                invokeErr = "IllegalAccessException";
            } catch (IllegalArgumentException e) {
                invokeErr = "IllegalArgumentException";
            } catch (InvocationTargetException e) {
                // logged with the default message
            }
            Log.e("HwInvoke", invokeErr);
            return null;
        } catch (NoSuchMethodException e) {
            // The throw keyword lets the compiler end this path, though sneakyThrow itself throws
            // the original checked exception.
            throw ReflectInvoker.<RuntimeException>sneakyThrow(e);
        } catch (Exception e) {
            Log.e("HwInvoke", "Exception");
        }
        return null;
    }

    public static void checkArguments(Class<?> methodClass, Class<?>[] paramsType, Object[] params) {
        if (methodClass == null) {
            throw new IllegalArgumentException("class is null in staticFun");
        } else if (paramsType != null) {
            if (params == null) {
                throw new IllegalArgumentException("paramsType or params should be same");
            } else if (paramsType.length != params.length) {
                throw new IllegalArgumentException(new StringBuilder().append("paramsType len:").append(paramsType.length).append(" should equal params.len:").append(params.length).toString());
            }
        } else if (params != null) {
            throw new IllegalArgumentException("paramsType is null, but params is not null");
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // After erasure this cast does nothing at runtime.
        throw (T) thrown;
    }
}
