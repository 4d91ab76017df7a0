/*
 * Forwards key presses to native code as state changes, not as raw events. A singleton input
 * handler, registered once with the activity, keeps a table of which key codes are down. Only a
 * change of state queues nativeKeyEvent on the main threading context and reports the event as
 * handled. Events from non-button sources are dropped unless the app is debuggable. init must run
 * before any callback, because the callbacks read the static activity.
 */
package com.velsavio.input;

import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velsavio.framework.InputHandler;
import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.framework.ThreadingContext;

/**
 * Implement the native back button so the player can use it with Android applications.
 */
public class BackButtonHandler implements InputHandler {

    private static final String TAG = "BackButtonHandler";

    public static final int MAX_KEYCODES = 256;
    /**
     * Indexed by key code alone; the deviceId parameters of the accessors do not pick a slot.
     */
    boolean[] keyStates = new boolean[MAX_KEYCODES];

    private BackButtonHandler() {}

    private static BackButtonHandler instance;
    private static VelsavioAndroidActivity activity;

    /**
     * Add a BackButtonHandler to the activity.
     * @param activity the parent activity.
     */
    public static void init(VelsavioAndroidActivity activity) {
        // Only the first call registers; later calls, even with another activity, change nothing.
        if (instance == null) {
            instance = new BackButtonHandler();
            BackButtonHandler.activity = activity;
            activity.addInputHandler(instance, 0);
        }
    }

    boolean getKeyState(int deviceId, int keyCode) {
        // Codes of 256 or more always read as up and are never stored.
        return keyCode < MAX_KEYCODES && keyStates[keyCode];
    }

    void setKeyState(int deviceId, int keyCode, boolean state) {
        if (keyCode < MAX_KEYCODES) {
            keyStates[keyCode] = state;
        }
    }

    /**
     * Determine if a key event can be processed.
     * @param event the key event to process.
     * @return True if the event comes from a button source or the app is debuggable.
     */
    private boolean isKeyEventProcessable(KeyEvent event) {
        final boolean isButtonSource = (event.getSource() & InputDevice.SOURCE_CLASS_BUTTON) == InputDevice.SOURCE_CLASS_BUTTON;
        // Debuggable builds accept every source, so keys from other devices also get through.
        final boolean isDebuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return isButtonSource || isDebuggable;
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Mount this key event up to native.
        if (isKeyEventProcessable(event)) {
            final int deviceId = event.getDeviceId();
            // Auto-repeat downs while a key is held find it already down and return false.
            if (!getKeyState(deviceId, keyCode)) {
                Log.d(TAG, "onKeyDown: " + deviceId + " " + keyCode + " " + true);

                setKeyState(deviceId, keyCode, true);
                // The native call is queued rather than made here; deviceId and keyCode are
                // captured as final values for the runnable.
                activity.queueEvent(ThreadingContext.Main, new Runnable() {
                    public void run() {
                        nativeKeyEvent(deviceId, keyCode, true);
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Mount this key event up to native.
        if (isKeyEventProcessable(event)) {
            final int deviceId = event.getDeviceId();
            // A release with no recorded press, such as one for a key pressed before init, is not
            // consumed.
            if (getKeyState(deviceId, keyCode)) {
                Log.d(TAG, "onKeyUp: " + deviceId + " " + keyCode + " " + false);

                setKeyState(deviceId, keyCode, false);
                activity.queueEvent(ThreadingContext.Main, new Runnable() {
                    public void run() {
                        nativeKeyEvent(deviceId, keyCode, false);
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Motion events are never consumed, so they pass on to other handlers.
        return false;
    }

    public static BackButtonHandler getInstance() {
        return instance;
    }

    private native void nativeKeyEvent(int deviceId, int keyCode, boolean down);
}
