// Stand-in for the Facebook SDK's AccessTokenTracker: only its type.
package com.facebook;

public abstract class AccessTokenTracker {
}
