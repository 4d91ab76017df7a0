/*
 * Stand-in for Login with Amazon: a named permission that a sign-in asks for.
 */
package com.amazon.identity.auth.device.api.authorization;

public class Scope {
    final String name;

    Scope(String name) {
        this.name = name;
    }
}
