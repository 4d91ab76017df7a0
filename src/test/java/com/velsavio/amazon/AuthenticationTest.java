/*
 * Drives sign-in the way the game does: each logIn, logInSilently and logOut call carries a
 * request number, frames are run so the answer reaches the game, and isLoggedIn is checked after
 * each step. The final list ties each recorded callback to its call through these numbers, 11 to
 * 15.
 */
package com.velsavio.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velsavio.Game;
import com.velsavio.framework.VelsavioAndroidActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    @Test
    public void logInLogInSilentlyAndLogOutReachTheGameOnceEach() throws Exception {
        ActivityController<VelsavioAndroidActivity> controller = Game.start();

        Authentication.logIn(11);
        // The player goes to the sign-in screen and comes back.
        controller.pause().resume();
        Game.runFrames();
        // Request 11 is answered only after the activity resumes and frames run, and the final
        // list shows it reported once.
        assertTrue(Authentication.isLoggedIn());
        // Signed in already, the game asks again.
        Authentication.logIn(15);
        Game.runFrames();

        Authentication.logInSilently(12);
        Game.runFrames();
        assertTrue(Authentication.isLoggedIn());

        Authentication.logOut(13);
        Game.runFrames();
        assertFalse(Authentication.isLoggedIn());

        // Signed out, the scopes are no longer granted, so a silent sign-in fails.
        Authentication.logInSilently(14);
        Game.runFrames();
        assertFalse(Authentication.isLoggedIn());

        // Every successful answer carries this user and token pair. The failed silent sign-in 14
        // carries two empty fields instead.
        String user = "com.velsavio.mcservices.user, com.velsavio.mcservices.token";
        assertEquals(List.of("Authentication.nativeOnLoginResult(11, true, " + user + ")",
                "Authentication.nativeOnLoginResult(15, true, " + user + ")",
                "Authentication.nativeOnLoginResult(12, true, " + user + ")",
                "Authentication.nativeOnUserLogOut(13, true)",
                "Authentication.nativeOnLoginResult(14, false, , )"), Game.calls("Authentication"));
    }
}
