// Stand-in for AppsFlyer's AppsFlyerRequestListener: hears whether the launch was sent.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
