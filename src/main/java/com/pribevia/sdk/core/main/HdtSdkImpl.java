/*
 * Implements the SDK's public API by passing game calls and Activity lifecycle callbacks to a
 * PlatformDelegate, with results reported as events posted on the shared Bus, where a
 * BusEventHandler registered in the constructor holds the caller's callbacks. Most API methods
 * first store the caller's callback in that handler, then either post an error event (not
 * initialised, not logged in, no network) or hand the work to the delegate. Initialisation runs as
 * a chain: sdkInit keeps the activity, key and callback in static fields; init records the key,
 * clears user data and reads an app link; then a network check, a referrer request and
 * SdkInitializer run in turn, and the results go back to the delegate. Initialised, logged-in and
 * pending-login flags are static with synchronized accessors, and a login asked for before
 * initialisation is kept for tryPendingLogin to replay.
 */
package com.pribevia.sdk.core.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.pribevia.sdk.core.api.ISdk;
import com.pribevia.sdk.core.api.callback.HdtCallback;
import com.pribevia.sdk.core.api.entity.HdtPayInfo;
import com.pribevia.sdk.core.api.entity.HdtSubmitInfo;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.ExtParam;
import com.pribevia.sdk.core.main.netstate.NetworkChecker;
import com.pribevia.sdk.core.platform.PlatformDelegate;
import com.pribevia.sdk.framework.log.LogFactory;
import com.pribevia.sdk.framework.log.SDKLog;
import com.pribevia.sdk.framework.safe.VerifyMnqUtils;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.bridge.ActivityHolder;
import app.sdk.bridge.ActivityRef;
import app.sdk.bridge.ActivityResult;
import app.sdk.bridge.BindResult;
import app.sdk.bridge.EventPostResult;
import app.sdk.bridge.InitEvent;
import app.sdk.bridge.LoginEvent;
import app.sdk.bridge.PayResult;
import app.sdk.bridge.ResponseEvent;
import app.sdk.bridge.SwitchResult;

public class HdtSdkImpl implements ISdk {
   private static final String logTag = "sdk";
   /**
    * Static, so the flag is shared by every instance and read by other classes through the
    * synchronized accessors below.
    */
   private static boolean initialized = false;
   private static boolean loggedIn = false;
   private static boolean loginPending = false;
   /**
    * Last activity passed to sdkInit; both the re-initialisation in sdkOnActivityResult and
    * startInitFlow use it instead of their own activity argument, so it is null until sdkInit has
    * run.
    */
   private static Activity currentActivity;
   private static String sdkKey;
   private static HdtCallback initCallback;
   public static SDKLog log = LogFactory.getLog("sdk", true);
   /**
    * Receives the per-request callbacks; the constructor registers it on the Bus, and the
    * lifecycle methods unregister it when the activity is finishing.
    */
   private BusEventHandler callbackHolder;
   private PlatformDelegate platformDelegate;
   /**
    * Created on the first startInitFlow call and reused by later ones, including a re-run after
    * request 645.
    */
   private SdkInitializer initFlow;
   /**
    * Set only when sdkLogin runs before initialisation; tryPendingLogin replays the call with this
    * pair.
    */
   private Activity pendingLoginActivity;
   private HdtCallback pendingLoginCallback;

   public static synchronized boolean isLoggedIn() {
      return loggedIn;
   }

   public static synchronized boolean isLoginPending() {
      return loginPending;
   }

   public static synchronized void setLoginPending(boolean value) {
      loginPending = value;
   }

   public static synchronized void setLoggedIn(boolean value) {
      loggedIn = value;
   }

   public static synchronized boolean isInitialized() {
      return initialized;
   }

   public static synchronized void setInitialized(boolean value) {
      initialized = value;
   }

   /**
    * Each instance registers its own handler on the Bus, so results are routed to the callbacks
    * stored on this instance's handler.
    */
   public HdtSdkImpl() {
      this.callbackHolder = new BusEventHandler(this);
      Bus.getDefault().register(this.callbackHolder);
      this.platformDelegate = new PlatformDelegate(this);
   }

   @Override
   public void sdkSubmitInfo(Activity activity, HdtSubmitInfo info, HdtCallback callback) {
      log.print("sdkSubmitInfo called.");
      if (activity != null && info != null) {
         this.callbackHolder.setSubmitCallback(callback);
         if (!isInitialized()) {
            Bus.getDefault().post(ResponseEvent.of(102, "sdk not initial."));
         } else if (!isLoggedIn()) {
            Bus.getDefault().post(ResponseEvent.of(102, "sdk not login."));
         } else {
            // Role data is sent as the map built by toHash only when both initialised and logged
            // in.
            this.platformDelegate.setRoleInfo(activity, info.toHash());
         }
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkSubmitInfo api.");
      }
   }

   @Override
   public void bindAccount(Activity activity, HdtCallback callback) {
      // Same pattern as sdkSubmitInfo, but errors go out as BindResult events and the callback
      // itself must be non-null.
      if (activity != null && callback != null) {
         this.callbackHolder.setBindCallback(callback);
         if (!isInitialized()) {
            Bus.getDefault().post(BindResult.of(102, "sdk not initial."));
         } else if (!isLoggedIn()) {
            Bus.getDefault().post(BindResult.of(102, "sdk not login."));
         } else {
            this.platformDelegate.bindAccount(activity);
         }
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkBindAccount api.");
      }
   }

   @Override
   public void sdkEventPost(Activity activity, String key, String extra, HdtCallback callback) {
      log.print("sdkSubmitInfo called.");
      log.print("sdkSubmitRoleInfo called.");
      if (activity != null && callback != null) {
         if (key.isEmpty()) {
            callback.onFail(102, "key can not null");
            return;
         }
         this.callbackHolder.setEventPostCallback(callback);
         if (!isInitialized()) {
            Bus.getDefault().post(EventPostResult.of(102, "sdk not initial."));
         } else {
            // For key "level_up" and a null extra the delegate receives {action=level_up,
            // role_extra=""}, since a missing extra is sent as an empty string.
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("action", key);
            if (extra != null) {
               eventParams.put("role_extra", extra);
            } else {
               eventParams.put("role_extra", "");
            }
            this.platformDelegate.trackEvent(activity, eventParams);
         }
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkSubmitRoleInfo api.");
      }
   }

   @Override
   public void sdkGameExit(Activity activity, HdtCallback callback) {
      log.print("sdkGameExit called.");
      if (activity != null && callback != null) {
         this.callbackHolder.setExitCallback(callback);
         this.platformDelegate.exit(activity);
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkGameExit api.");
      }
   }

   @Override
   public String sdkGetConfig(Activity activity) {
      log.print("sdkGetConfig called.");
      if (activity != null) {
         return SDKApplication.getSdkConfig().toString();
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkGetConfig api.");
      }
   }

   @Override
   public void sdkInit(Activity activity, String appKey, HdtCallback callback) {
      log.print("sdkInit called.");
      if (activity != null && callback != null) {
         currentActivity = activity;
         sdkKey = appKey;
         initCallback = callback;
         this.init(activity, appKey, callback);
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkInit api.");
      }
   }

   @Override
   public void sdkLogin(Activity activity, HdtCallback callback) {
      log.print("sdkLogin called.");
      if (activity != null && callback != null) {
         if (!isInitialized()) {
            log.print("sdk not init.");
            loginPending = true;
            this.pendingLoginActivity = activity;
            this.pendingLoginCallback = callback;
         } else {
            loginPending = false;
            this.callbackHolder.setLoginCallback(callback);
            setLoggedIn(false);
            // The retrying network check gates the platform login; on failure a LoginEvent with
            // code 101 is posted instead.
            NetworkChecker.checkNetworkWithRetry(activity, new NetworkChecker.NetworkCallback() {
               @Override
               public void onSuccess() {
                  HdtSdkImpl.this.platformDelegate.login(activity);
               }

               @Override
               public void onFailure() {
                  Bus.getDefault().post(LoginEvent.of(101, "network error. please check."));
               }
            });
         }
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkLogin api.");
      }
   }

   @Override
   public void sdkLogout(Activity activity) {
      SDKData.cleanUserData();
      setLoggedIn(false);
      SDKData.setIsDoLogout(true);
      this.platformDelegate.logout(activity);
   }

   @Override
   public void sdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      log.print("sdkOnActivityResult called.");
      // Request 645 returning RESULT_OK re-runs initialisation.
      if (requestCode == 645) {
         if (resultCode == Activity.RESULT_OK) {
            init(currentActivity, sdkKey, initCallback);
         }
      }
      if (activity != null) {
         // The result is posted on the Bus first, then passed to the delegate.
         Bus.getDefault().post(new ActivityResult(requestCode, resultCode, data, activity));
         this.platformDelegate.activityResult(activity, requestCode, resultCode, data);
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnActivityResult api.");
      }
   }

   @Override
   public void sdkOnConfigurationChanged(Activity activity, Configuration configuration) {
      log.print("sdkOnConfigurationChanged called.");
      if (activity != null) {
         this.platformDelegate.configurationChanged(activity, configuration);
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnConfigurationChanged api.");
      }
   }

   @Override
   public void sdkOnCreate(Activity activity) {
      log.print("sdkOnCreate called.");
      if (activity != null) {
         this.platformDelegate.create(activity);
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnCreate api.");
      }
   }

   @Override
   public void sdkOnDestroy(Activity activity) {
      log.print("sdkOnDestroy called.");
      if (activity != null) {
         this.platformDelegate.destroy(activity);
         // The handler's callbacks are cleared and it is unregistered only when the activity is
         // actually finishing, so a plain destroy, such as on a configuration change, keeps
         // callbacks alive.
         if (activity.isFinishing() && this.callbackHolder != null) {
            this.callbackHolder.clear();
            Bus.getDefault().unregister(this.callbackHolder);
         }
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnDestroy api.");
      }
   }

   @Override
   public void sdkOnNewIntent(Activity activity, Intent intent) {
      log.print("sdkOnNewIntent called.");
      if (activity != null) {
         this.platformDelegate.newIntent(activity, intent);
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnNewIntent api.");
      }
   }

   @Override
   public void sdkOnPause(Activity activity) {
      log.print("sdkOnPause called.");
      if (activity != null) {
         this.platformDelegate.pause(activity);
         // Posts the paused activity as an ActivityRef; sdkOnResume posts an ActivityHolder
         // instead.
         Bus.getDefault().post(new ActivityRef(activity));
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnPause api.");
      }
   }

   @Override
   public void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
      log.print("sdkOnRequestPermissionsResult called.");
      if (activity != null) {
         this.platformDelegate.requestPermissionsResult(activity, requestCode, permissions, grantResults);
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnRequestPermissionsResult api.");
      }
   }

   @Override
   public void sdkOnRestart(Activity activity) {
      log.print("sdkOnRestart called.");
      if (activity != null) {
         this.platformDelegate.restart(activity);
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnRestart api.");
      }
   }

   @Override
   public void sdkOnResume(Activity activity) {
      log.print("sdkOnResume called.");
      if (activity != null) {
         this.platformDelegate.resume(activity);
         Bus.getDefault().post(new ActivityHolder(activity));
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnResume api.");
      }
   }

   @Override
   public void sdkOnStart(Activity activity) {
      log.print("sdkOnStart called.");
      if (activity != null) {
         this.platformDelegate.start(activity);
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnStart api.");
      }
   }

   @Override
   public void sdkOnStop(Activity activity) {
      log.print("sdkOnStop called.");
      if (activity != null) {
         this.platformDelegate.stop(activity);
         // Same teardown as sdkOnDestroy; whichever of the two runs first for a finishing activity
         // clears the handler.
         if (activity.isFinishing() && this.callbackHolder != null) {
            this.callbackHolder.clear();
            Bus.getDefault().unregister(this.callbackHolder);
         }
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkOnStop api.");
      }
   }

   @Override
   public void sdkPay(Activity activity, HdtPayInfo payInfo, HdtCallback callback) {
      log.print("sdkPay called.");
      if (activity != null && payInfo != null && callback != null) {
         this.callbackHolder.setPayCallback(callback);
         if (!isInitialized()) {
            Bus.getDefault().post(PayResult.success("sdk not initial."));
         } else if (!isLoggedIn()) {
            Bus.getDefault().post(PayResult.success("sdk not login."));
         } else {
            // Uses the tips variant of the network check, unlike login and init, which use the
            // retrying one.
            NetworkChecker.checkNetworkWithTips(activity, new NetworkChecker.NetworkCallback() {
               @Override
               public void onSuccess() {
                  HdtSdkImpl.this.platformDelegate.pay(activity, payInfo.toHash());
               }

               @Override
               public void onFailure() {
                  Bus.getDefault().post(PayResult.success("network error. please check."));
               }
            });
         }
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkPay api.");
      }
   }

   @Override
   public void sdkSwitchAccount(Activity activity, HdtCallback callback) {
      log.print("sdkSwitchAccount called.");
      if (activity != null && callback != null) {
         this.callbackHolder.setOtherLoginCallback(callback);
         if (!isInitialized()) {
            Bus.getDefault().post(SwitchResult.of(102, "sdk not initial."));
         } else {
            setLoggedIn(false);
            NetworkChecker.checkNetworkWithTips(activity, new NetworkChecker.NetworkCallback() {
               @Override
               public void onSuccess() {
                  HdtSdkImpl.this.platformDelegate.switchAccount(activity);
               }

               @Override
               public void onFailure() {
                  Bus.getDefault().post(SwitchResult.of(101, "network error. please check."));
               }
            });
         }
      } else {
         throw new RuntimeException("sdk exception. param contain null, please check sdkSwitchAccount api.");
      }
   }

   /**
    * Steps run in order: agreement hook, device channel, init callback, app key, user data
    * cleared, app link read, then the network check that starts the referrer request. Called from
    * sdkInit and again after request 645 returns RESULT_OK.
    */
   public void init(Activity activity, String appKey, HdtCallback callback) {
      SDKApplication.doAfterAgree();
      // When VerifyMnqUtils.verifyMnq returns true for the activity, the device channel is set to
      // "1".
      if (VerifyMnqUtils.verifyMnq(activity)) {
         DeviceIdentifier.setChannel("1");
      }
      this.callbackHolder.setInitCallback(callback);
      SDKData.setSdkAppKey(appKey);
      SDKData.cleanUserData();
      this.handleAppLink(activity);
      // If the retrying network check fails, an InitEvent with code 101 is posted and neither the
      // referrer request nor SdkInitializer runs.
      NetworkChecker.checkNetworkWithRetry(activity, new NetworkChecker.NetworkCallback() {
         @Override
         public void onSuccess() {
           HdtSdkImpl.this.requestGoogleRefer();
         }

         @Override
         public void onFailure() {
            Bus.getDefault().post(InitEvent.of(101, "network error. please check."));
         }
      });
   }

   /**
    * Posts an ExtParam built from SDKData's referrer value. On success the response data is parsed
    * as JSON and its "kobdm" string stored as the refer package; a parse error or missing key is
    * printed and skipped. Both success and error go on to startInitFlow, while a cancelled request
    * starts nothing.
    */
   private void requestGoogleRefer() {
      ExtParam params = new ExtParam(SDKData.getGoogleRefer());
      x.http().post(params, new Callback.CommonCallback<HdtResponse>() {
         @Override
         public void onSuccess(HdtResponse response) {
            try {
         JSONObject json = new JSONObject(response.data);
         String referPkg = json.getString("kobdm");
               SDKData.setSdkReferPkg(referPkg);
            } catch (JSONException e) {
               e.printStackTrace();
            }
            startInitFlow();
         }

         @Override
         public void onError(Throwable ex, boolean isOnCallback) {
            startInitFlow();
         }

         @Override
         public void onCancelled(Callback.CancelledException cex) {
         }

         @Override
         public void onFinished() {
         }
      });
   }

   /**
    * Replays the stored login through sdkLogin, which checks initialisation again, so if the SDK
    * is still not initialised the request simply stays pending. The stored activity and callback
    * are left set after the replay.
    */
   void tryPendingLogin() {
      if (this.pendingLoginActivity != null && this.pendingLoginCallback != null) {
         this.sdkLogin(this.pendingLoginActivity, this.pendingLoginCallback);
      }
   }

   /**
    * Reads the launching intent's data URI; only a hierarchical URI whose host is exactly "game"
    * is used. For a link with host "game" and query kobdm=abc, "abc" is stored; without that
    * parameter getQueryParameter gives null, which is stored as is. Any exception is printed and
    * ignored, so init continues.
    */
   void handleAppLink(Activity activity) {
      try {
         Intent intent = activity.getIntent();
         if (intent != null) {
            Uri data = intent.getData();
            if (data != null && data.isHierarchical()) {
               String host = data.getHost();
               if ("game".equals(host)) {
                  String linkValue = data.getQueryParameter("kobdm");
                  log.print("getAppLinkData: " + linkValue);
                  SDKData.setDeepLinkValue(linkValue);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Starts SdkInitializer with the static current activity. Its init result, with its config,
    * goes to the delegate's initResult, and when the splash finishes the delegate's init is called
    * with the current activity.
    */
   private void startInitFlow() {
      if (this.initFlow == null) {
         this.initFlow = new SdkInitializer();
      }
      this.initFlow.start(currentActivity, new SdkInitializer.InitCallback() {
         @Override
         public void onInitResult(Activity activity, JSONObject initConfig) {
            HdtSdkImpl.this.platformDelegate.initResult(activity, initConfig);
         }

         @Override
         public void onSplashFinished() {
            HdtSdkImpl.this.platformDelegate.init(HdtSdkImpl.currentActivity);
         }
      });
   }

   /**
    * Returns the activity last passed to sdkInit, or null if it has not been called.
    */
   public static Activity getCurrentActivity() {
      return currentActivity;
   }
}
