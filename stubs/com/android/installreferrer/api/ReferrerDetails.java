// Stand-in for the Play Store's ReferrerDetails: the install referrer and its timestamps in seconds.
package com.android.installreferrer.api;

/**
 * Lacks the Play class's server timestamps, install version and instant flag.
 */
public class ReferrerDetails {
    private final String installReferrer;
    private final long clickSeconds;
    private final long installBeginSeconds;

    ReferrerDetails(String installReferrer, long clickSeconds, long installBeginSeconds) {
        this.installReferrer = installReferrer;
        this.clickSeconds = clickSeconds;
        this.installBeginSeconds = installBeginSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return clickSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginSeconds;
    }
}
