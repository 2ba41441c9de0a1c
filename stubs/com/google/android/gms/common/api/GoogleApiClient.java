// Stand-in for Play services' GoogleApiClient: only its type and connect().
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
    public abstract void connect();
}
