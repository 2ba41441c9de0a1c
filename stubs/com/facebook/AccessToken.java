// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token.
package com.facebook;

import java.util.Date;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;
    private final Date lastRefresh;
    private final Date expires;

    public AccessToken(String token, Set<String> permissions, Date lastRefresh, Date expires) {
        this.token = token;
        this.permissions = permissions;
        this.lastRefresh = lastRefresh;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // Only kept in this field; the real SDK also caches the token and announces the change.
        current = token;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public Date getExpires() {
        return expires;
    }
}
