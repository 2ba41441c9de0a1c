// Stand-in for the Play Store's InstallReferrerClient: answers as the store does for an app installed
// without a campaign (the organic referrer).
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {

    public interface InstallReferrerResponse {
        int OK = 0;
    }

    private final Context context;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
    }

    /** No click; the install began at the package's first install time (now if unknown). */
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        long installed = 0;
        try {
            installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (installed <= 0) {
            installed = System.currentTimeMillis();
        }
        return new ReferrerDetails("utm_source=google-play&utm_medium=organic", 0, installed / 1000);
    }

    public void endConnection() {
    }
}
