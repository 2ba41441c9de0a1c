/*
 * Callback contract delivering either a logged-in FacebookUser or an integer failure code with a
 * message.
 */
package com.pribevia.sdk.core.own.fb;

public interface LoginListener {
	int CODE_CANCEL = 1;
	int CODE_ERROR = 2;
	int CODE_SUCCESS = 3;
	int CODE_NOT_INITIALIZED = 4;
	int CODE_LOGOUT = 5;

	void onSuccess(FacebookUser user);
	void onFailure(int code,String message);
}
