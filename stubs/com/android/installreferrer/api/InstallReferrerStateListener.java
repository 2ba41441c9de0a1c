// Stand-in for the Play Store's InstallReferrerStateListener: hears the referrer connection's state.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
