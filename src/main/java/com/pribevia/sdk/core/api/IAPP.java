/*
 * Declares two Application hooks, each taking the Application as its first argument.
 */
package com.pribevia.sdk.core.api;

import android.app.Application;
import android.content.Context;

public interface IAPP {

    void attachBaseContext(Application thiz, Context base) ;

    void onCreate(Application thiz);

}
