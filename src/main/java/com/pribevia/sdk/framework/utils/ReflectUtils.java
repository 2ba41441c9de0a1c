/*
 * Wraps either a class or an object so callers can create instances and call methods by
 * reflection, with each result wrapped again for chaining. newInstance and method both scan
 * declared members and pick the first whose parameter types accept the arguments, as judged by
 * accepts. They open that member with setAccessible and invoke it. The type field decides which
 * class is searched and the object field supplies the receiver; get() ends the chain.
 */
package com.pribevia.sdk.framework.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps a class or an object to create instances and call methods by reflection. Failures are
 * thrown as RuntimeException; an exception thrown by the target is unwrapped.
 */
public final class ReflectUtils {

    /**
     * Class searched for constructors and methods; for a wrapped object this is its runtime class.
     */
    private final Class<?> type;
    /**
     * Receiver passed to Method.invoke; for a class wrapper it is the Class itself, which invoke
     * ignores for static methods.
     */
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) {
        try {
            return reflect(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static ReflectUtils reflect(Class<?> clazz) {
        return new ReflectUtils(clazz, clazz);
    }

    public static ReflectUtils reflect(Object object) {
        // A null object wraps Object.class with a null receiver.
        return new ReflectUtils(object == null ? Object.class : object.getClass(), object);
    }

    public ReflectUtils newInstance() {
        return newInstance(new Object[0]);
    }

    /** Calls the constructor whose parameters accept the arguments. */
    public ReflectUtils newInstance(Object... args) {
        // The first constructor that accepts the arguments is used; a closer match is not
        // preferred.
        for (Constructor<?> ctor : type.getDeclaredConstructors()) {
            if (accepts(ctor.getParameterTypes(), args)) {
                try {
                    ctor.setAccessible(true);
                    return reflect(ctor.newInstance(args));
                } catch (InvocationTargetException e) {
                    throw unwrap(e);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(type.getName() + ".<init> for " + args.length + " argument(s)"));
    }

    /**
     * Calls the named method (declared in the class or a superclass) whose parameters accept the
     * arguments. Returns this for a void method, otherwise the wrapped result.
     */
    public ReflectUtils method(String name, Object... args) {
        // Walks up from type to Object, so a method declared in a subclass is found before an
        // inherited one with the same name; interfaces are not searched.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
                    try {
                        m.setAccessible(true);
                        Object result = m.invoke(object, args);
                        // A null result from a non-void method is wrapped as Object.class with a
                        // null object, as reflect(Object) does.
                        return m.getReturnType() == void.class ? this : reflect(result);
                    } catch (InvocationTargetException e) {
                        throw unwrap(e);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static RuntimeException unwrap(InvocationTargetException e) {
        Throwable cause = e.getCause();
        // Checked exceptions and errors thrown by the target are wrapped once; a RuntimeException
        // is rethrown unchanged, so callers can catch its own type.
        return cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            // A null argument matches any reference parameter but no primitive one.
            if (args[i] == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return Void.class;
    }
}
