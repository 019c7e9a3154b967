package com.solrotra.sdk.oversea.na.core;

import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Makes the component that the loaded channel configs name for a channel and module. The class
 * in the entry's value is loaded by name; its static no-argument getInstance() gives the
 * component where it has one (so singletons stay single), else its no-argument constructor makes
 * a new one. Both may be private or package-private. Nothing is cached here.
 */
public final class RSComponentFactory {

    private RSComponentFactory() {
    }

    /**
     * Null when no component is configured for the channel and module, or when its class cannot
     * be loaded or made. The caller casts the result to the module's base type.
     */
    public static Object createComponent(String channel, String module) {
        ApiComponent component = RastarSdkCore.getInstance().getComponent(channel, module);
        if (component == null || TextUtils.isEmpty(component.getValue())) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(component.getValue());
            Method getInstance = findGetInstance(clazz);
            if (getInstance != null) {
                getInstance.setAccessible(true);
                return getInstance.invoke(null);
            }
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            LogUtils.e(String.format("Create component %s/%s (%s) failed: %s", channel, module,
                    component.getValue(), e));
            return null;
        }
    }

    private static Method findGetInstance(Class<?> clazz) {
        try {
            Method method = clazz.getDeclaredMethod("getInstance");
            return Modifier.isStatic(method.getModifiers()) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
