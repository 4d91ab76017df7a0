/*
 * Stand-in for Login with Amazon: reported when the user leaves the sign-in screen.
 */
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
}
