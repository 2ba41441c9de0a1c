/*
 * Wraps the Facebook SDK in one shared manager. init configures the SDK once, registers a login
 * callback on a fresh CallbackManager and starts a ProfileTracker. login then starts a
 * read-permission login whose result the host Activity must pass back through onActivityResult. A
 * successful login and any profile change both lead to sendUserInfo, which, when a current Profile
 * and AccessToken both exist, copies them into a FacebookUser for the LoginListener stored by the
 * latest login call. Cancel and error results reach that same listener as onFailure codes.
 */
package com.pribevia.sdk.core.own.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
	private static final String SUCCESS_KEY = "success";
	private static final String PERMISSIONS_PATH = "me/permissions";
	private static final String[] readPermissions = {
			"public_profile",
			"user_friends",
			"email"
	};

	private ProfileTracker profileTracker;
	private AccessTokenTracker accessTokenTracker;
	/**
	 * Created in the constructor and replaced on every init. login refuses to start while it is
	 * null, and onActivityResult forwards results to it, so it must be the instance init
	 * registered with LoginManager.
	 */
	private CallbackManager callbackManager;
	/**
	 * Set by each login call, replacing the previous listener. Every callback reads it, and
	 * results are dropped while it is null.
	 */
	private LoginListener listener;
	private static FacebookManager instance;
	
	
	
	/**
	 * Builds a CallbackManager up front so onActivityResult has a target even before init.
	 */
	private FacebookManager() {
		callbackManager = CallbackManager.Factory.create();
	}
	
	/**
	 * True only when a current token exists and at least one permission is recorded on it.
	 */
	private boolean hasPermissions() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token !=null && !token.getPermissions().isEmpty()) {
			return true;
		}else {
			return false;
		}
	}
	
	private void sendUserInfo() {
		Profile profile = Profile.getCurrentProfile();
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		
		// If either is missing, for example right after login before the profile has loaded,
		// nothing is sent here. The ProfileTracker from init calls this method again when the
		// current profile changes.
		if (profile !=null && accessToken !=null) {					
			FacebookUser user = new FacebookUser.Builder()
					.setAccessToken(accessToken.getToken())
					.setUserId(profile.getId())
					.setFirstName(profile.getFirstName())
					.setLastName(profile.getLastName())
					.setMiddleName(profile.getMiddleName())
					.setName(profile.getName())
					.setLinkUri(profile.getLinkUri())
					.setRefreshDate(accessToken.getLastRefresh().toString())
					.setExpiresDate(accessToken.getExpires().toString())
					.build();
			
			if (listener !=null) {
				listener.onSuccess(user);
			}
		}
	}

	public static FacebookManager getInstance() {
		if (instance ==null) {
			instance = createInstance();
		}
		return  instance;
	}

	/**
	 * Re-checks under the class lock so that two threads entering together still create only one
	 * instance.
	 */
	private static FacebookManager createInstance() {
		synchronized (FacebookManager.class) {
			if (instance ==null) {
				instance = new FacebookManager();
			}
		}
		return instance;
	}
	
	/**
	 * Sends an asynchronous DELETE on me/permissions with the current token, and only when
	 * hasPermissions holds. The callback reads the success flag only when there is no error and
	 * ignores a JSONException.
	 */
	public void revokePermissions() {	
		if (hasPermissions()) {
			GraphRequest.Callback meCallback = new GraphRequest.Callback() {

				@Override
				public void onCompleted(GraphResponse response) {				
					try {
						if (response.getError() == null) {
							JSONObject object = response.getJSONObject();
							object.getBoolean(SUCCESS_KEY);		
						}
					} catch (JSONException e) {					
					}		
				}
				
			};
	
			GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
					PERMISSIONS_PATH,
					new Bundle(),
					HttpMethod.DELETE,
					meCallback);

			graphRequest.executeAsync();
		}
	}
	
	public String getAppId() {
		if (FacebookSdk.isInitialized()) {
			return FacebookSdk.getApplicationId();
		}else{
			// An empty string signals that the SDK has not been initialized.
			return "";
		}
	}
	
	public void stopProfileTracking() {
		if (profileTracker !=null) {
			profileTracker.stopTracking();
		}
	}
	
	/**
	 * The SDK settings apply only on the first call. Every call still rebuilds the
	 * CallbackManager, re-registers the login callback and replaces the profile tracker.
	 */
	public void init(Context  context, String appId, String clientToken) {
		if(!FacebookSdk.isInitialized()){
			FacebookSdk.setApplicationId(appId);
			FacebookSdk.setClientToken(clientToken);
			FacebookSdk.sdkInitialize(context);
			FacebookSdk.setIsDebugEnabled(false);
			FacebookSdk.setAutoLogAppEventsEnabled(true);
			FacebookSdk.setAdvertiserIDCollectionEnabled(true);
		}

		Log.e("fbversion:",FacebookSdk.getSdkVersion());


		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onCancel() {
						if(listener!=null) {
							listener.onFailure(LoginListener.CODE_CANCEL, "user cancel.");
						}
					}

					@Override
					public void onError(FacebookException exception) {
						if(listener!=null) {
							listener.onFailure(LoginListener.CODE_ERROR, exception.toString());
						}
					}

					@Override
					public void onSuccess(LoginResult result) {
						// The LoginResult is not read; user data comes from the SDK's current
						// Profile and AccessToken.
						sendUserInfo();
					}
				});

		// A ProfileTracker starts tracking as soon as it is constructed, so the last one stops.
		stopProfileTracking();
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,Profile currentProfile) {
				sendUserInfo();
			}
		};
	}

	/**
	 * Facebook登录
	 * @param activity 对应的Activity
	 * @param listener 回调
	 */
	public void login(Activity activity, LoginListener listener) {

		// Stored before the checks so the failure branches below can report to it.
		this.listener = listener;
		if (FacebookSdk.isInitialized()) {
			if (callbackManager !=null) {
				// Logging out first clears any earlier session before the new read-permission
				// login starts.
				LoginManager.getInstance().logOut();
				LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(readPermissions));
			}else {
				if(this.listener!=null) {
					this.listener.onFailure(LoginListener.CODE_ERROR, "Facebook CallbackManager is null.");
				}
			}
		}else{
			if (this.listener!=null) {
				this.listener.onFailure(LoginListener.CODE_ERROR, "Facebook sdk is not initial.");
			}
		}


	}


	/**
	 * 返回到Activity
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回结果
	 */
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		// Hands the activity result to the SDK so the FacebookCallback registered in init can
		// fire.
		if (callbackManager !=null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

}
