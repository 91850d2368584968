package com.facebook;

/**
 * Plain stand-in for a Facebook access token: no Facebook sign-in runs here. The token holds the
 * stand-in account that com.parse.ParseFacebookUtils signed in.
 */
public class AccessToken {
    private static AccessToken current;

    final String userId, name;

    public AccessToken(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
