// Stand-in for the Facebook SDK's AccessToken: Facebook sign-in is a sign-in service that can't be
// had here. The current token is held in memory; nothing here signs in, so it stays null until
// LoginManager's logOut clears it again.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
