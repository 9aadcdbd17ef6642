package com.d3.horrorblocks.neo;

import java.lang.reflect.Method;

/** Looks up a declared method, mapping the SRG name m_90581_ to setPosition, and makes it accessible. */
public final class PortReflection {
    public static Method findMethod(Class<?> owner, String name, Class<?>... parameters) {
        try {
            Method method = owner.getDeclaredMethod(name.equals("m_90581_") ? "setPosition" : name,
                    parameters);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException problem) {
            // Failures are rethrown as an initializer error, so a missing method fails at lookup
            // time instead of at first use.
            throw new ExceptionInInitializerError(problem);
        }
    }
}
