/*
 * Stand-in for Login with Amazon: ties sign-in requests to an activity, and hands an interactive
 * authorization's result to the registered listener when the activity resumes.
 */
package com.amazon.identity.auth.device.api.workflow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

public class RequestContext {
    private final Activity activity;
    private AuthorizeListener listener;
    private AuthorizeResult pending;

    private RequestContext(Activity activity) {
        this.activity = activity;
    }

    public static RequestContext create(Activity activity) {
        return new RequestContext(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public void registerListener(AuthorizeListener listener) {
        this.listener = listener;
    }

    public synchronized void deliverOnResume(AuthorizeResult result) {
        pending = result;
    }

    public synchronized void onResume() {
        final AuthorizeResult result = pending;
        pending = null;
        if (result == null || listener == null) return;
        final AuthorizeListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                // Only success is ever delivered here; with Login with Amazon, the listener can
                // also get an error or a cancellation.
                target.onSuccess(result);
            }
        });
    }
}
