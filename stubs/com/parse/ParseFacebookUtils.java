package com.parse;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import bolts.Continuation;
import bolts.Task;

/**
 * Plain stand-in for Parse's Facebook utilities: no Facebook sign-in runs here. The stand-in
 * account (accountId, accountName; a test may set them) signs in to the real Parse Server through
 * its anonymous auth with the account's id, so the first login of an id makes a new user and later
 * ones return the same user; the account then holds the current access token.
 */
public class ParseFacebookUtils {
    public static String accountId = "100000000000001";
    public static String accountName = "Tip Tester";

    /**
     * Activity and permissions are ignored here. Parse opens Facebook login with them.
     */
    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions, final LogInCallback callback) {
        final String id = accountId, name = accountName;
        Map<String, String> authData = new HashMap<String, String>();
        authData.put("id", id);
        ParseUser.logInWithInBackground("anonymous", authData).continueWith(new Continuation<ParseUser, Void>() {
            @Override
            public Void then(Task<ParseUser> task) {
                if (task.isFaulted()) {
                    Exception error = task.getError();
                    callback.done(null, error instanceof ParseException ? (ParseException) error : new ParseException(error));
                } else {
                    AccessToken.setCurrentAccessToken(new AccessToken(id, name));
                    callback.done(task.getResult(), null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
