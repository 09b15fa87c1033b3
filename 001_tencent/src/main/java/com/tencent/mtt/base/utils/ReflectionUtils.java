/*
 * Reflection helpers that catch every Throwable. A missing member, bad arguments, or an exception
 * thrown inside the called code all come back as null, just like a member that really returned
 * null, so callers can't tell these cases apart.
 */
package com.tencent.mtt.base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls and field reads by name; each returns null when the member is absent or fails.
 */
public class ReflectionUtils {
    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            // getMethod finds only public methods, declared or inherited, so a non-public method
            // gives null.
            Method m = target.getClass().getMethod(name, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object invokeStaticMethod(String className, String name) {
        try {
            // getDeclaredMethod searches only this class, not its superclasses, and matches only a
            // method with no parameters.
            Method m = Class.forName(className).getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object getStaticField(String className, String name) {
        try {
            Field f = Class.forName(className).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The field of this name of the object, or else the result of its method of this name. */
    public static Object access(Object target, String name) {
        if (target == null) {
            return null;
        }
        // Walks from the runtime class up to Object. In each class a field of the name is tried
        // before a no-argument method, and a member of a subclass hides one further up.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (Throwable e) {
            }
            try {
                Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                return m.invoke(target);
            } catch (Throwable e) {
            }
        }
        return null;
    }
}
