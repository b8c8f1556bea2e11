/*
 * Each holder pairs a class with a value. reflect holds the class with no value, so only its
 * static methods match. Each non-void call returns a new holder of the result's runtime class, and
 * a void call returns the same holder so a chain can go on.
 */
package com.obdetix.sdk.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls methods of a class that may be absent at run time (an optional SDK), by name.
 * reflect(name).method(m, args...) calls m (static, or on the value held) and holds its result;
 * get() returns the held value. Any failure throws the unchecked ReflectException.
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) throws ReflectException {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ReflectException(e);
        }
    }

    public ReflectUtils method(String name, Object... args) throws ReflectException {
        for (Method m : type.getMethods()) {
            // Scans public methods, inherited ones included, in getMethods order and takes the
            // first whose name and argument types fit.
            if (!m.getName().equals(name) || !matches(m.getParameterTypes(), args)) {
                continue;
            }
            if (object == null && !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            try {
                Object result = m.invoke(object, args);
                // A null result is held under the declared return type, so only that type's static
                // methods stay callable on it.
                return m.getReturnType() == void.class ? this
                        : new ReflectUtils(result == null ? m.getReturnType() : result.getClass(), result);
            } catch (Exception e) {
                // Exceptions thrown inside the called method also arrive here, wrapped in
                // InvocationTargetException.
                throw new ReflectException(e);
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // Unchecked cast: a wrong T only fails where the caller uses the value.
        return (T) object;
    }

    /**
     * A null argument fits any reference parameter, and a boxed argument fits its primitive, so an
     * Integer matches an int parameter.
     */
    private static boolean matches(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            if (args[i] == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == boolean.class) return Boolean.class;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        // The only primitive left that can be a parameter type is char.
        return Character.class;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
