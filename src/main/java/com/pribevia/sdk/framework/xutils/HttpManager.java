/*
 * Runs each form POST on a three-thread daemon pool. The params class's HttpRequest annotation
 * names the builder that makes the URI; the callback's type argument gives the result class, whose
 * HttpResponse annotation names the parser. The pool thread builds the body from the params
 * fields, sends it, parses the reply and passes the result or the thrown error to the main looper.
 * There deliver calls onSuccess or onError, then onFinished. IN_FLIGHT counts each post from its
 * start until that delivery ends.
 */
package com.pribevia.sdk.framework.xutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.http.RequestParams;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpRequest;
import com.pribevia.sdk.framework.xutils.http.annotation.HttpResponse;
import com.pribevia.sdk.framework.xutils.http.app.ParamsBuilder;
import com.pribevia.sdk.framework.xutils.http.app.ResponseParser;
import com.pribevia.sdk.framework.xutils.http.request.UriRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends form POSTs off the main thread and reports the result on the main thread.
 * <p>
 * When the system property {@code hdt.server} is set (e.g. {@code http://127.0.0.1:41234}),
 * a request for {@code https://host/path} goes to {@code <hdt.server>/host/path} instead;
 * the parser still sees the original URL.
 */
public class HttpManager {

    /**
     * Package-private; callers reach it through x.http().
     */
    static final HttpManager INSTANCE = new HttpManager();

    private static final String TAG = "x.http";
    private static final int TIMEOUT_MS = 15000;

    /**
     * Incremented in post before the task is queued and decremented in deliver's innermost
     * finally, so it drops even when onFinished throws.
     */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    /**
     * Daemon threads so pending requests don't keep the process alive; at most three run at once
     * and the rest wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "x.http");
        t.setDaemon(true);
        return t;
    });

    private HttpManager() {
    }

    /**
     * Requests posted and not yet finished: counted from post until onFinished has run.
     */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    public <T> void post(final RequestParams params, final Callback.CommonCallback<T> callback) {
        IN_FLIGHT.incrementAndGet();
        // Created on the calling thread but bound to the main looper, so post works from any
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Object result = null;
            Throwable error = null;
            try {
                // Every failure, including missing annotations, network errors and parser
                // exceptions, is caught here and reaches onError on the main thread.
                result = request(params, callback);
            } catch (Throwable ex) {
                error = ex;
            }
            final Object res = result;
            final Throwable err = error;
            main.post(() -> deliver(callback, res, err));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Callback.CommonCallback<T> callback, Object result, Throwable error) {
        try {
            if (error != null) {
                callback.onError(error, false);
            } else {
                try {
                    // The cast is erased, so nothing is checked here; a result of the wrong type
                    // fails inside onSuccess and is caught below as a callback error.
                    callback.onSuccess((T) result);
                } catch (Throwable ex) {
                    callback.onError(ex, true);
                }
            }
        } finally {
            try {
                callback.onFinished();
            } finally {
                IN_FLIGHT.decrementAndGet();
            }
        }
    }

    private static Object request(RequestParams params, Callback.CommonCallback<?> callback) throws Throwable {
        // Searched up the superclass chain, so a subclass of an annotated params class inherits
        // its URL and builder.
        HttpRequest httpRequest = findRequestAnnotation(params.getClass());
        if (httpRequest == null) {
            throw new IllegalStateException("no @HttpRequest on " + params.getClass().getName());
        }
        String uri = newInstance(httpRequest.builder()).buildUri(params, httpRequest);

        // Read from the callback's class, so it must be a class that names CommonCallback with a
        // type argument; otherwise this is null and the check below throws.
        Type resultType = findResultType(callback.getClass());
        // For List<Foo> the raw class is List, so the annotation is read from List, while
        // resultType keeps the full generic type for the parser.
        Class<?> resultClass = rawClass(resultType);
        HttpResponse httpResponse = resultClass == null ? null : resultClass.getAnnotation(HttpResponse.class);
        if (httpResponse == null) {
            throw new IllegalStateException("no @HttpResponse on result type " + resultType);
        }

        String body = formBody(params);
        // Only the address changes; uri itself goes into the UriRequest below, so the parser sees
        // the builder's URL.
        String target = targetUrl(uri);
        if (x.Ext.debug) {
            Log.d(TAG, "POST " + target + " " + body);
        }
        String response = send(target, body);

        ResponseParser parser = newInstance(httpResponse.parser());
        // Runs after the body has been read and gets only the URI; HTTP error codes have already
        // been thrown by send.
        parser.checkResponse(new UriRequest(uri));
        return parser.parse(resultType, resultClass, response);
    }

    private static HttpRequest findRequestAnnotation(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            HttpRequest a = c.getAnnotation(HttpRequest.class);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    /** The T of the callback's CommonCallback&lt;T&gt;. */
    private static Type findResultType(Class<?> cls) {
        // Returns the first CommonCallback<...> found, most derived class first; interfaces that
        // extend CommonCallback are not searched.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == Callback.CommonCallback.class) {
                    // May itself be a ParameterizedType or a type variable; rawClass handles the
                    // first and returns null for the second.
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return null;
    }

    private static <T> T newInstance(Class<T> cls) throws Throwable {
        try {
            // getDeclaredConstructor with setAccessible lets a non-public no-arg constructor be
            // used; a class without one throws NoSuchMethodException.
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (InvocationTargetException e) {
            // Unwraps the constructor's own exception so the callback sees the real cause.
            throw e.getCause();
        }
    }

    /** The non-null instance fields from the params class up to RequestParams, form-encoded. */
    private static String formBody(RequestParams params) throws IllegalAccessException {
        StringBuilder sb = new StringBuilder();
        // Subclass fields come before superclass fields, each class in getDeclaredFields order,
        // which the JVM doesn't guarantee.
        for (Class<?> c = params.getClass(); c != null && c != RequestParams.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(params);
                if (value == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Values go through String.valueOf; e.g. fields a="x y" and n=3 give a=x+y&n=3.
                sb.append(encode(f.getName())).append('=').append(encode(String.valueOf(value)));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    /** The original URL, or its host and path under hdt.server when that is set. */
    private static String targetUrl(String uri) throws IOException {
        // Read on every request, so setting or clearing the property affects the next send.
        String server = System.getProperty("hdt.server");
        if (server == null || server.isEmpty()) {
            return uri;
        }
        URL url = new URL(uri);
        // The trailing slash is dropped so the join below yields exactly one slash.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        String query = url.getQuery() == null ? "" : "?" + url.getQuery();
        return server + "/" + url.getHost() + url.getPath() + query;
    }

    private static String send(String target, String body) throws IOException {
        // A plain http target gives a connection that is not HttpsURLConnection, so the verifier
        // is applied only to HTTPS targets.
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            if (conn instanceof HttpsURLConnection && x.Ext.hostnameVerifier != null) {
                ((HttpsURLConnection) conn).setHostnameVerifier(x.Ext.hostnameVerifier);
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            // Fixed-length mode sends Content-Length and streams the body rather than buffering
            // it.
            conn.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            // 400 and above end the request with an IOException before any body is read; any lower
            // code has its body read.
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + target);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                String response = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                if (x.Ext.debug) {
                    Log.d(TAG, "response " + code + " " + response);
                }
                return response;
            }
        } finally {
            // Runs on every path, including the HTTP error throw.
            conn.disconnect();
        }
    }
}
