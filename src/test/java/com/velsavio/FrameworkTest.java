/*
 * Runs the game's activity under Robolectric through the Game helper and checks what reaches the
 * engine by reading the calls logged under the Game tag. Each test builds a fresh activity with
 * Game.start and drives it through its lifecycle, queued runnables, keys or touches. It then lets
 * frames pass with Game.runFrames, because Main runnables and the engine's input arrive only as
 * frames run. The assertions compare whole call lists, so both order and count matter.
 */
package com.velsavio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velsavio.framework.AbstractActivityListener;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.windowmanager.NativeWindowRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void startShowsTheRendererAndStartsTheEngine() throws Exception {
        // setup takes the activity through create, start and resume, so the renderer and the back
        // handler are already in place.
        VelsavioAndroidActivity activity = Game.start().get();

        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof NativeWindowRenderer.NativeWindowView);
        List<String> calls = Game.calls();
        // The first argument makes a failure print the actual call. The activity's toString
        // carries an identity hash, hence the separate prefix and suffix checks.
        assertTrue(calls.get(0), calls.get(0).startsWith("NativeWindowRenderer.nInit(com.velsavio.framework.VelsavioAndroidActivity@"));
        assertTrue(calls.get(0).endsWith(", true)"));
        // The swap interval is a frame time in milliseconds: 1000.0 / 60 is 16.666666666666668,
        // and the expected text is built by the same double concatenation so the digits match.
        assertEquals("NativeWindowRenderer.nSetPreference(swap_interval, " + (1000.0 / 60) + ")", calls.get(1));
        assertEquals("NativeWindowRenderer.nStart()", calls.get(2));
        // With the choreographer paused no frame has run yet, so the frame rate has not been set
        // at start.
        assertEquals(List.of(), Game.calls("NativeWindowRenderer.nSetFrameRate"));

        // This is thirty frames of 16 ms each; after them the frame rate 60.0 has been set exactly
        // once.
        Game.runFrames();
        assertEquals(List.of("NativeWindowRenderer.nSetFrameRate(60.0)"), Game.calls("NativeWindowRenderer.nSetFrameRate"));
    }

    @Test
    public void mainRunnablesRunInOrderOnFramesAndUiRunnablesOnTheUiThread() throws Exception {
        ActivityController<VelsavioAndroidActivity> controller = Game.start();
        List<String> ran = new ArrayList<>();
        Velsavio.queueEvent(ThreadingContext.Main, () -> ran.add("first"));
        Velsavio.queueEvent(ThreadingContext.Main, () -> ran.add("second"));
        // Main runnables wait in the renderer's queue, so none runs before a frame.
        assertEquals(List.of(), ran);

        Game.runFrames();
        assertEquals(List.of("first", "second"), ran);

        // AndroidUi goes through runOnUiThread; the runnable records "ui" only when it runs on the
        // main looper's thread.
        Velsavio.queueEvent(ThreadingContext.AndroidUi, () -> ran.add(Looper.myLooper() == getMainLooper() ? "ui" : "other"));
        Game.runFrames();
        assertEquals(List.of("first", "second", "ui"), ran);

        // Paused, the engine gets no frames; resumed, it gets one a frame again.
        controller.pause();
        Velsavio.queueEvent(ThreadingContext.Main, () -> ran.add("resumed"));
        Game.runFrames();
        assertEquals(List.of("first", "second", "ui"), ran);
        // The runnable queued while paused was kept, not dropped, and runs on the frames after
        // resume.
        controller.resume();
        Game.runFrames();
        assertEquals(List.of("first", "second", "ui", "resumed"), ran);
    }

    @Test
    public void listenersGetTheLifecycleAndMayRemoveThemselves() throws Exception {
        ActivityController<VelsavioAndroidActivity> controller = Game.start();
        List<String> events = new ArrayList<>();
        Velsavio.addListener(new AbstractActivityListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onResume() { events.add("resume"); }
            @Override public void onPause() { events.add("pause"); }
            @Override public void onStop() { events.add("stop"); }
            @Override public void onDestroy() { events.add("destroy"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                events.add("result " + requestCode + " " + resultCode);
            }
        });
        // This listener removes itself inside onPause while the activity is iterating its
        // listeners. The copy-on-write list lets that loop finish, and the later pause no longer
        // reaches this listener.
        Velsavio.addListener(new AbstractActivityListener() {
            @Override public void onPause() {
                events.add("removed");
                Velsavio.removeListener(this);
            }
        });

        // restart brings onStart again before resume, which gives "start" and then "resume" in the
        // events.
        controller.pause().stop().restart().resume();
        // The activity passes both codes through unchanged; -1 is Activity.RESULT_OK.
        shadowOf(controller.get()).callOnActivityResult(9318, -1, new Intent());
        controller.pause().stop().destroy();

        // "removed" appears once, after the first "pause", though pause happens twice.
        assertEquals(Arrays.asList("pause", "removed", "stop", "start", "resume", "result 9318 -1",
                "pause", "stop", "destroy"), events);
    }

    @Test
    public void backReachesTheEngineOnceDownAndOnceUp() throws Exception {
        VelsavioAndroidActivity activity = Game.start().get();
        long now = SystemClock.uptimeMillis();

        // The KeyEvent arguments are down time, event time, action, key code, repeat count, meta
        // state, device id 3, scan code, flags and source. The second down is an auto-repeat with
        // count 1.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 3, 0, 0, InputDevice.SOURCE_KEYBOARD));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, 3, 0, 0, InputDevice.SOURCE_KEYBOARD));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 3, 0, 0, InputDevice.SOURCE_KEYBOARD));
        Game.runFrames();

        // The engine gets device id 3, key code 4 (KEYCODE_BACK) and down or up, once each; the
        // repeated down with count 1 is not forwarded.
        assertEquals(List.of("BackButtonHandler.nativeKeyEvent(3, 4, true)", "BackButtonHandler.nativeKeyEvent(3, 4, false)"),
                Game.calls("BackButtonHandler"));
    }

    @Test
    public void theGameFillsTheScreenAndKeepsItsActivityAcrossRotation() throws Exception {
        ActivityController<VelsavioAndroidActivity> controller = Game.start();
        VelsavioAndroidActivity activity = controller.get();
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // With no action bar and a top of 0, the renderer's view starts at the window's top.
        assertNull(activity.getActionBar());
        assertEquals(0, location[1]);

        RuntimeEnvironment.setQualifiers("+land");
        // Switching to landscape sends a configuration change, and assertSame below shows that the
        // same activity received it.
        controller.configurationChange();
        long now = SystemClock.uptimeMillis();
        controller.get().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 3, 0, 0, InputDevice.SOURCE_KEYBOARD));
        controller.get().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 3, 0, 0, InputDevice.SOURCE_KEYBOARD));
        Game.runFrames();

        assertSame(activity, controller.get());
        // nInit ran once, so the renderer was not set up again, and back still reaches the engine
        // afterwards.
        assertEquals(1, Game.calls("NativeWindowRenderer.nInit").size());
        assertEquals(List.of("BackButtonHandler.nativeKeyEvent(3, 4, true)", "BackButtonHandler.nativeKeyEvent(3, 4, false)"),
                Game.calls("BackButtonHandler"));
    }

    @Test
    public void touchesReachTheEngine() throws Exception {
        VelsavioAndroidActivity activity = Game.start().get();
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // obtain takes down time, event time, action, x, y and meta state, here at 0, 1 and 2 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 11f, 22f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 12f, 24f, 0));
        Game.runFrames();

        // The down and the up reach the engine as begin and end with pointer id 0; the move
        // carries arrays of ids and coordinates.
        assertEquals(List.of("NativeWindowRenderer.nativeTouchesBegin(0, 10.0, 20.0, false, false)",
                "NativeWindowRenderer.nativeTouchesMove([0], [11.0], [22.0], false, false)",
                "NativeWindowRenderer.nativeTouchesEnd(0, 12.0, 24.0, false, false)"),
                Game.calls("NativeWindowRenderer.nativeTouches"));
    }
}
