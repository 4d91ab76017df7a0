/*
 * Stand-in for Login with Amazon: the signed-in user's profile.
 */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class User {
    private final String userId;

    private User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Any scope granted earlier counts as signed in, and the context is ignored; Login with Amazon
     * asks its service for the profile.
     */
    public static void fetch(Context context, final Listener<User, AuthError> listener) {
        final boolean signedIn = AuthorizationManager.isGranted(new Scope[0]);
        AuthorizationManager.post(new Runnable() {
            @Override public void run() {
                if (signedIn) {
                    listener.onSuccess(new User(AuthorizationManager.userId()));
                } else {
                    listener.onError(new AuthError("No user is signed in"));
                }
            }
        });
    }
}
