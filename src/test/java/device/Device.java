/*
 * Simulates a phone for the SDK's Robolectric tests and the Play scripts. The constructor starts
 * the local GameServer, publishes its URL as the hdt.server property, and installs a browser and a
 * wireless-settings activity; launch then starts GameActivity. Every action (tap, back, js, sdk,
 * page, loading, home, comeBack, rotate) ends with settle, which alternately drains the main
 * looper and waits for HttpManager's in-flight requests, so the next step sees a finished result.
 * Views are found through WindowManagerGlobal's window list, starting from the top-most window,
 * and SDK callbacks and toasts are recorded so scripts can print them.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pribevia.sdk.core.api.HdtSdkApi;
import com.pribevia.sdk.core.api.callback.HdtCallback;
import com.pribevia.sdk.core.own.floatwindow.FloatWindowView;
import com.pribevia.sdk.framework.xutils.HttpManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import game.GameActivity;
import layaair.game.browser.ExportJavaFunction;
import server.GameServer;

/**
 * The device and the game's script for the start and the tests: starts the stand-in server and
 * the app as Android would, then plays the verbs of a script (see README).
 */
public class Device {
    /**
     * Started as the object is built, so server.url() is ready when the constructor body runs.
     */
    public final GameServer server = GameServer.start();
    public final Application app;
    public ActivityController<GameActivity> controller;
    /** What reached the callbacks of "sdk" calls, as "callback onSuccess .." lines. */
    public final List<String> callbacks = new ArrayList<>();
    /**
     * The toast last returned by newToast, compared by identity, so the same toast is not reported
     * twice.
     */
    private CharSequence lastToast;
    /**
     * The connected network as found at construction, kept so that network(true) can restore it
     * after network(false) has set it to null.
     */
    private final NetworkInfo network;

    public Device() {
        // Set before launch(), so code that reads hdt.server when the app starts sees this server.
        System.setProperty("hdt.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // With activity checks on, startActivity throws when no activity matches the intent, which
        // is why the browser and wireless-settings activities are registered below.
        shadowOf(app).checkActivities(true);
        // A device has its shared storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A browser, as on a plain device: it opens http and https links.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // Its system settings, which open the wireless settings.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
        IntentFilter wireless = new IntentFilter(Settings.ACTION_WIRELESS_SETTINGS);
        wireless.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, wireless);
        network = connectivity().getActiveNetworkInfo();
        // replies is static and outlives a test, so it is cleared here; otherwise reply() could
        // return an earlier Device's replies.
        ExportJavaFunction.replies.clear();
    }

    /** Starts GameActivity as the launcher would, and lets the start-up settle. */
    public Device launch() {
        // setup() takes the activity through create, start, post-create and resume until it is
        // visible.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        return this;
    }

    /** Inits the SDK and logs a new guest in through the login dialog, as a player would. */
    public Device guestLogin() throws Exception {
        js("init", "{}");
        js("login", "{}");
        tap("gust_bt");
        tap("flow_confirm_btn");
        return this;
    }

    public Activity activity() {
        return controller.get();
    }

    /** Runs the main looper, waiting for requests on the network, and lets 3 s pass in steps. */
    public void settle() {
        // 30 steps of 100 ms let 3 s of looper time pass, and before each step quiet waits out the
        // network.
        for (int step = 0; step < 30; step++) {
            quiet();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        quiet();
    }

    private void quiet() {
        // The wait is capped at 10 s of real time. Each round idles the main looper so that
        // callbacks posted by finished requests run, then returns as soon as nothing is in flight;
        // after 10 s it returns anyway.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (HttpManager.inFlight() == 0) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    public void waitSeconds(double seconds) {
        // Steps of at most 100 ms; for example, 0.25 s idles for 100, 100 and 50 ms, after which
        // ms drops to -50 and the loop stops.
        for (long ms = (long) (seconds * 1000); ms > 0; ms -= 100) {
            quiet();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
        }
        quiet();
    }

    /** The views of all windows, the top-most last. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // WindowManagerGlobal is a hidden class, so it is reached by reflection; mViews holds
            // the root view of each window in the order added.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                // Only windows that are shown count.
                if (v.isShown()) {
                    all.add(v);
                }
            }
            return all;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The top-most window: the highest window type, the latest added among equals. */
    public static View top() {
        View top = null;
        for (View v : windows()) {
            // With >=, a later window of equal type replaces an earlier one; with no shown windows
            // the result is null.
            if (top == null || type(v) >= type(top)) {
                top = v;
            }
        }
        return top;
    }

    private static int type(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).type;
    }

    /** The view with that id name in the top-most window, or else the one showing that text. */
    public View find(String name) {
        View root = top();
        // getIdentifier returns 0 when the package has no id of that name, so the lookup by id is
        // skipped.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        // Falls back to the first shown TextView whose text equals the name exactly.
        return view != null ? view : first(root, v -> v.isShown() && v instanceof TextView
                && name.contentEquals(((TextView) v).getText()));
    }

    /** The first view in that view's tree that the test accepts, or null. */
    private static View first(View view, Predicate<View> test) {
        // Depth-first in tree order, so a parent matches before its children and earlier children
        // before later ones.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The float-ball layers over the activity's content. */
    public List<View> floatWindows() {
        // Only direct children of the content view are checked.
        ViewGroup content = activity().findViewById(android.R.id.content);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatWindowView) {
                found.add(content.getChildAt(i));
            }
        }
        return found;
    }

    /** The web view in the top-most window, or null. */
    public static WebView webView() {
        return (WebView) first(top(), v -> v instanceof WebView);
    }

    public void tap(String name) {
        View view = find(name);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        View row = view;
        // Climbs to the ancestor that sits directly in an AdapterView, or to the root when the
        // view is in no list.
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        // A view that takes no clicks inside a list row is picked through performItemClick, so the
        // list's item listener fires.
        if (!view.isClickable() && row.getParent() instanceof AdapterView) {
            // A row of a list is picked through its list, as a touch on it is.
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            // As a finger would: a touch on a view that takes no clicks goes to its clickable parent.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        settle();
    }

    /** The player leaves with the Home key: the activity is paused and stopped. */
    public void home() {
        // Pause must come before stop, as the lifecycle requires.
        controller.pause().stop();
        settle();
    }

    /**
     * The player comes back to the game: the activity is restarted and started, gets the result
     * of an activity it started for one (the player backs out of it), and is resumed.
     */
    public void comeBack() {
        controller.restart();
        // Only the next pending request for a result is answered, with RESULT_CANCELED, before the
        // activity resumes.
        ShadowActivity.IntentForResult started = shadowOf(activity()).getNextStartedActivityForResult();
        if (started != null) {
            shadowOf(activity()).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        }
        controller.resume();
        settle();
    }

    /** The player turns the device: portrait to landscape or back. */
    public void rotate() {
        boolean landscape = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The qualifier flips the current orientation; configurationChange then passes the new
        // configuration to the activity.
        RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
        controller.configurationChange();
        settle();
    }

    /** Turns the device's connection on or off; off before launch() starts the app offline. */
    public void network(boolean on) {
        // A null active network reads as offline to code that asks the ConnectivityManager.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? network : null);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void type(String name, String text) {
        ((TextView) find(name)).setText(text);
    }

    public void back() {
        View root = top();
        // A down event and then an up event are sent to the top window's root, as a single key
        // press.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * Calls a method of the JS bridge named `bridge` that the web page in the top-most window was
     * given, as the page's script would (a WebView runs no script here); the arguments take the
     * types the method asks for.
     */
    public void page(String bridge, String method, String... args) throws Exception {
        // The WebView's shadow returns the object that was added with addJavascriptInterface under
        // that name.
        Object target = shadowOf(webView()).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getMethods()) {
            // A method is matched by name and argument count only; the first match found is
            // called.
            if (!m.getName().equals(method) || m.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = value(m.getParameterTypes()[i], args[i]);
            }
            // Needed because the bridge's class itself may not be public, even though the method
            // is.
            m.setAccessible(true);
            m.invoke(target, values);
            settle();
            return;
        }
        throw new IllegalArgumentException("no " + bridge + "." + method + " taking " + args.length + " arguments");
    }


    /** Calls the game's JS bridge, as the game's script does. */
    public void js(String method, String json) throws Exception {
        // The bridge's methods are static and take one JSON string, so they are invoked with a
        // null target.
        Class.forName("sjs.hw.GameJSBridge").getMethod(method, String.class).invoke(null, json);
        settle();
    }

    /** Calls the loading screen's bridge; the argument takes the type the method asks for. */
    public void loading(String method, String arg) throws Exception {
        // The first public method with that name is called; a method with no parameters ignores
        // the argument.
        for (Method m : Class.forName("dalraNex.DalraNex").getMethods()) {
            if (!m.getName().equals(method)) {
                continue;
            }
            if (m.getParameterCount() == 0) {
                m.invoke(null);
            } else {
                m.invoke(null, value(m.getParameterTypes()[0], arg));
            }
            settle();
            return;
        }
        throw new IllegalArgumentException("no DalraNex." + method);
    }

    /** A script's word as a value of the type a method asks for. */
    private static Object value(Class<?> type, String arg) throws Exception {
        // For example, "1.5" for a double parameter gives 1.5, "true" for a boolean gives true,
        // and any other non-String type takes the word parsed as a JSON array, which throws if the
        // word is not one.
        return type == double.class ? Double.parseDouble(arg)
                : type == boolean.class ? Boolean.parseBoolean(arg)
                : type == String.class ? arg : new org.json.JSONArray(arg);
    }

    /** Calls the SDK facade as a game using it directly would; returns what the call returns. */
    public Object sdk(String method, String... args) throws Exception {
        // Parameters are filled by type: Activity gets the launched activity, HdtCallback a
        // recording callback, and int and String take script words in order. For example,
        // (Activity, String, int, HdtCallback) with the words "abc" and "5" receives the activity,
        // "abc", 5 and a callback. A String with no word left gets "", and any other type stays
        // null.
        for (Method m : HdtSdkApi.class.getMethods()) {
            if (!m.getName().equals(method)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (Activity.class.isAssignableFrom(types[i])) {
                    values[i] = activity();
                } else if (types[i] == HdtCallback.class) {
                    values[i] = callback();
                } else if (types[i] == int.class) {
                    values[i] = Integer.parseInt(args[next++]);
                } else if (types[i] == String.class) {
                    values[i] = next < args.length ? args[next++] : "";
                }
            }
            Object result = m.invoke(HdtSdkApi.getInstance(), values);
            settle();
            return result;
        }
        throw new IllegalArgumentException("no HdtSdkApi." + method + Arrays.toString(args));
    }

    private HdtCallback callback() {
        // Every call gets its own callback, and each result goes both to callbacks and to standard
        // output.
        return new HdtCallback() {
            @Override
            public void onSuccess(String result) {
                report("callback onSuccess " + result);
            }

            @Override
            public void onFail(int code, String msg) {
                report("callback onFail " + code + " " + msg);
            }
        };
    }

    private void report(String line) {
        callbacks.add(line);
        System.out.println(line);
    }

    /** The text of a toast shown since the last call, or null. */
    public CharSequence newToast() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // Compared by identity, so a later toast with the same words as the last one is still
        // reported.
        if (toast == null || toast == lastToast) {
            return null;
        }
        lastToast = toast;
        return toast;
    }

    /** The last reply the game received for that method, or null. */
    public static String reply(String method) {
        String found = null;
        // Lines are "method rest"; later lines win, so the last reply is returned. For example,
        // "login ok" gives "ok" for reply("login").
        for (String line : ExportJavaFunction.replies) {
            if (line.startsWith(method + " ")) {
                found = line.substring(method.length() + 1);
            }
        }
        return found;
    }

    /** Echoes the Android log to standard output. */
    public static void echoLog() {
        ShadowLog.stream = System.out;
    }
}
