/*
 * Connects native code to Login with Amazon on Android. Native code passes a callback handle to
 * logIn, logInSilently or logOut, and the outcome is later delivered back through the native
 * methods on the main threading context. init lazily creates one shared RequestContext for the
 * current activity. Its listener turns a successful interactive authorization into the same silent
 * token-and-profile fetch that logInSilently uses. Static fields hold the pending handles, the
 * context and a logged-in flag shared by all calls, and setupLogIn or setupLogOut runs init before
 * each request.
 */
package com.velsavio.amazon;

import android.app.Activity;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

public class Authentication {

	/**
	 * Created at most once by init; while it is null, isLoggedIn reports false and signInSilently
	 * fails at once.
	 */
	static private RequestContext requestContext;
	/**
	 * Native handle for the pending login; zero means none is pending, and a later call replaces
	 * an earlier handle.
	 */
	static private long loginCallback;
	static private long logOutCallback;

	/**
	 * Keeps repeated init calls from adding the activity listener more than once.
	 */
	static private boolean activityRegistered = false;
	static private boolean isLoggedIn = false;

	/**
	 * Synchronized so that concurrent setup calls cannot create two contexts. If no activity
	 * exists yet, the context stays null and a later call tries again.
	 */
	static public synchronized void init() {
		if (activityRegistered == false) {
			Velsavio.addListener(new ActivityListener());
			activityRegistered = true;
		}

		final Activity activity = Velsavio.getActivity();
		if (requestContext == null && activity != null) {
			requestContext = RequestContext.create(activity);
			requestContext.registerListener(new AuthorizeListener() {
				public void onSuccess(final AuthorizeResult result) {
					// The interactive result is not reported directly; the token and user are
					// fetched again so both login paths report a user id and access token the same
					// way.
					signInSilently(new SignInResult() {
						@Override
						public void onComplete(boolean success, AuthorizeResult result2, User user) {
							isLoggedIn = success;
							if (success && user != null && result2 != null) {
								onLoginResult(success, user.getUserId(), result2.getAccessToken());
							} else {
								onLoginResult(false, "", "");
							}
						}
					});
				}

				public void onError(final AuthError error) {
					isLoggedIn = false;
					onLoginResult(false, "", "");
				}

				public void onCancel(final AuthCancellation cancellation) {
					isLoggedIn = false;
					onLoginResult(false, "", "");
				}
			});
		}
	}

	private static class ActivityListener extends AbstractActivityListener {
		public void onResume() {
			// The Login with Amazon request context needs this resume call to deliver pending
			// authorization results to its registered listener.
			if (requestContext != null) {
				requestContext.onResume();
			}
		}
	}

	private interface SignInResult {
		public void onComplete(boolean success, AuthorizeResult result, User user);
	}

	/**
	 * Gets a token for the same scopes as logIn without showing UI, then fetches the user profile.
	 * The callback reports success only when both steps succeed, and gets null result and user
	 * otherwise.
	 */
	static private void signInSilently(final SignInResult callback) {
		final Activity activity = Velsavio.getActivity();
		if (requestContext == null || activity == null) {
			callback.onComplete(false, null, null);
			return;
		}

		// request the user id together with the "prime:benefit_status" scope
		final Scope[] scopes = {
			ProfileScope.userId(),
			ScopeFactory.scopeNamed("prime:benefit_status")
		};
		AuthorizationManager.getToken(activity, scopes, new Listener<AuthorizeResult, AuthError>() {

			public void onSuccess(AuthorizeResult authorizeResult) {
				User.fetch(activity, new Listener<User, AuthError>() {
					@Override
					public void onSuccess(User user) {
						callback.onComplete(true, authorizeResult, user);
					}

					@Override
					public void onError(AuthError authError) {
						callback.onComplete(false, null, null);
					}
				});
			}

			public void onError(AuthError authError) {
				// SIGN IN - FAILED: the user cannot be automatically signed in
				callback.onComplete(false, null, null);
			}
		});
	}

	/**
	 * The stored flag counts only while both an activity and a context exist.
	 */
	static public boolean isLoggedIn() {
		if (Velsavio.getActivity() == null || requestContext == null) {
			return false;
		}
		return isLoggedIn;
	}

	/**
	 * Stores the handle before init, so any result reported afterwards goes to it.
	 */
	static public boolean setupLogIn (long cb) {
		loginCallback = cb;
		init();
		return true;
	}

	static public void logIn(long cb) {
		if (!setupLogIn(cb)) return;
		if (!isLoggedIn()) {
			final Scope[] scopes = {
				ProfileScope.userId(),
				ScopeFactory.scopeNamed("prime:benefit_status")
			};
			// The outcome arrives later at the listener registered in init, not here.
			AuthorizationManager.authorize(new AuthorizeRequest.Builder(requestContext).addScopes(scopes).build());
		} else {
			// Already signed in: the user and token are fetched without UI and reported.
			logInSilently(cb);
		}
	}

	static public void logInSilently(long cb) {
		if (!setupLogIn(cb)) return;
		signInSilently(new SignInResult() {
			@Override
			public void onComplete(boolean success, AuthorizeResult result, User user) {
				isLoggedIn = success;
				if (success && user != null && result != null) {
					onLoginResult(success, user.getUserId(), result.getAccessToken());
				} else {
					onLoginResult(false, "", "");
				}
			}
		});
	}

	static public boolean setupLogOut (long cb) {
		logOutCallback = cb;
		init();
		return true;
	}

	static public void logOut(long cb) {
		if (!setupLogOut(cb)) return;

		// With no activity, nothing is reported and the logout handle stays pending.
		final Activity activity = Velsavio.getActivity();
		if (activity == null) return;

		// Cleared before signOut answers, so the flag is false even if signing out fails.
		isLoggedIn = false;
		AuthorizationManager.signOut(activity, new Listener<Void, AuthError>() {
			@Override
			public void onSuccess(Void authError) {
				onUserLogOut(true);
			}

			@Override
			public void onError(AuthError authError) {
				onUserLogOut(false);
			}
		});
	}

	/**
	 * Reads and zeroes the handle before queuing, so only one result per handle is sent. For
	 * example, with handle 42 pending, loginCallback becomes 0 and the queued runnable passes 42
	 * to native code; any later result is dropped.
	 */
	static private void onLoginResult(final boolean success, final String userId, final String accessToken) {
		final long callback = loginCallback;
		if (callback != 0) {
			loginCallback = 0;
			Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
				public void run() {
					nativeOnLoginResult(callback, success, userId, accessToken);
				}
			});
		}
	}

	/**
	 * Follows the same read, zero and queue pattern as onLoginResult, but uses the logout handle.
	 */
	static private void onUserLogOut(final boolean success) {
		final long callback = logOutCallback;
		if (callback != 0) {
			logOutCallback = 0;
			Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
				public void run() {
					nativeOnUserLogOut(callback, success);
				}
			});
		}
	}

	/**
	 * callback is the handle that was passed into logIn, logInSilently or logOut.
	 */
	static private native void nativeOnLoginResult(long callback, boolean success, String userId, String accessToken);
	static private native void nativeOnUserLogOut(long callback, boolean success);
}
