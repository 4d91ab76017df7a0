/*
 * Stand-in for Login with Amazon: the error a failed sign-in request reports.
 */
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
