/*
 * Keeps a list of (object, method, parameter class) entries built by reflection from public
 * instance methods marked BusReceiver, and post hands an event to each entry whose parameter class
 * equals the event's runtime class, always on the main thread. register and unregister change the
 * list under its own monitor. post copies the matching entries under that lock and invokes them
 * outside it, so a receiver may register or unregister during delivery. Off the main thread each
 * delivery is queued to the main looper, and deliver checks again that the entry is still
 * registered before invoking it.
 */
package com.pribevia.sdk.framework.xbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pribevia.sdk.framework.xbus.annotation.BusReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Event bus. {@link #register} collects the object's {@link BusReceiver} methods;
 * {@link #post} calls every registered receiver whose parameter type is exactly the event's
 * class. Events without a receiver are dropped.
 */
public class Bus {

    /**
     * Where a receiver runs: on the main thread (synchronously when posted from it).
     */
    public enum EventMode {
        Main
    }

    private static final String TAG = "Bus";

    /**
     * Process-wide instance returned by getDefault; a separately created Bus keeps its own
     * receiver list.
     */
    private static final Bus DEFAULT = new Bus();

    /**
     * Guarded by its own monitor; one entry per receiver method per registered object, so an
     * object with three receivers has three entries sharing one target.
     */
    private final List<Receiver> receivers = new ArrayList<>();
    private volatile boolean debug;

    public static Bus getDefault() {
        return DEFAULT;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Registering an object that is already registered does nothing. */
    public void register(Object target) {
        synchronized (receivers) {
            // Identity check (==), so two equal but distinct objects can both register.
            if (isRegistered(target)) {
                return;
            }
            // Keys of the form name(paramClass) already taken; the walk starts at the runtime
            // class, so the most derived declaration of an overridden receiver wins.
            Set<String> seen = new HashSet<>();
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    BusReceiver a = m.getAnnotation(BusReceiver.class);
                    // Bridge methods are skipped so a generic override is not also registered
                    // under its erased parameter type.
                    if (a == null || m.getParameterTypes().length != 1 || m.isBridge()
                            || !Modifier.isPublic(m.getModifiers()) || Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    Class<?> type = m.getParameterTypes()[0];
                    // a subclass override hides the superclass method
                    if (seen.add(m.getName() + "(" + type.getName() + ")")) {
                        // Needed because Method.invoke on a public method of a non-public class
                        // from another package would otherwise throw IllegalAccessException.
                        m.setAccessible(true);
                        receivers.add(new Receiver(target, m, type));
                    }
                }
            }
        }
        if (debug) {
            Log.d(TAG, "register " + target.getClass().getName());
        }
    }

    /** Objects that are not registered (any more) are ignored. */
    public void unregister(Object target) {
        synchronized (receivers) {
            // Iterates backwards so removing index i doesn't shift the entries still to be
            // checked.
            for (int i = receivers.size() - 1; i >= 0; i--) {
                if (receivers.get(i).target == target) {
                    receivers.remove(i);
                }
            }
        }
        if (debug) {
            Log.d(TAG, "unregister " + target.getClass().getName());
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Receiver> matching = new ArrayList<>();
        synchronized (receivers) {
            for (Receiver r : receivers) {
                // Exact class match: a receiver whose parameter is a superclass or interface of
                // the event gets nothing.
                if (r.type == event.getClass()) {
                    matching.add(r);
                }
            }
        }
        if (debug) {
            Log.d(TAG, "post " + event.getClass().getName() + " to " + matching.size() + " receiver(s)");
        }
        for (final Receiver r : matching) {
            // Checked for each receiver; from the main thread every receiver runs before post
            // returns, otherwise each is queued separately.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(r, event);
            } else {
                // All these Handlers post to the same main looper, so queued deliveries keep the
                // list order.
                new Handler(Looper.getMainLooper()).post(() -> deliver(r, event));
            }
        }
    }

    private boolean isRegistered(Object target) {
        synchronized (receivers) {
            for (Receiver r : receivers) {
                if (r.target == target) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Skips receivers unregistered since the post; a receiver's exception is rethrown. */
    private void deliver(Receiver r, Object event) {
        // Receiver has no equals override, so contains compares identity and only the exact entry
        // removed by unregister is skipped.
        synchronized (receivers) {
            if (!receivers.contains(r)) {
                return;
            }
        }
        try {
            r.method.invoke(r.target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (debug) {
                Log.e(TAG, "receiver " + r.method + " failed", cause);
            }
            // Unwraps the receiver's own exception so it surfaces with its original type; checked
            // exceptions are wrapped in RuntimeException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One receiver method bound to one registered object, with the parameter class that post
     * compares against.
     */
    private static final class Receiver {
        final Object target;
        final Method method;
        final Class<?> type;

        Receiver(Object target, Method method, Class<?> type) {
            this.target = target;
            this.method = method;
            this.type = type;
        }
    }
}
