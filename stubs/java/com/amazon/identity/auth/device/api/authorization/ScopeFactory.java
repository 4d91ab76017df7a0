/*
 * Stand-in for Login with Amazon: makes scopes by name.
 */
package com.amazon.identity.auth.device.api.authorization;

public class ScopeFactory {
    public static Scope scopeNamed(String name) {
        return new Scope(name);
    }
}
