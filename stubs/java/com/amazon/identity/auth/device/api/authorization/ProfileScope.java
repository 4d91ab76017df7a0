/*
 * Stand-in for Login with Amazon: the profile scopes.
 */
package com.amazon.identity.auth.device.api.authorization;

public class ProfileScope {
    public static Scope userId() {
        return new Scope("profile:user_id");
    }
}
