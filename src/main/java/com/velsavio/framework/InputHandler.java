/*
 * Receives the activity's key and motion events; returning true consumes the event, so it is not
 * offered to the handlers after this one.
 */
package com.velsavio.framework;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface InputHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
    boolean onGenericMotionEvent(MotionEvent event);
}
