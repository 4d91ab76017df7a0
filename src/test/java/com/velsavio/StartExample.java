package com.velsavio;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.velsavio.framework.VelsavioAndroidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game's activity, lets a few frames run, presses and releases back, and
 * prints what reached the engine. Run it with: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        VelsavioAndroidActivity activity = Game.start().get();
        Game.runFrames();

        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, 0, InputDevice.SOURCE_KEYBOARD));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, 0, InputDevice.SOURCE_KEYBOARD));
        Game.runFrames();

        for (String call : Game.calls()) {
            System.out.println("Game: " + call);
        }
    }
}
