/*
 * Stand-in for Login with Amazon: the callback of an asynchronous request.
 */
package com.amazon.identity.auth.device.api;

public interface Listener<S, E> {
    void onSuccess(S result);
    void onError(E error);
}
