/*
 * The newsfeed's link to the game: it holds the board that the game drives through NewsfeedGUI's
 * statics, and passes the board's events back to the game on the Main context.
 */
package com.velsavio.newsfeed;

import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;

public class Newsfeed {
    /**
     * Made once by instance() and kept for the process. The synchronized method stops two threads
     * from each making a board.
     */
    private static Newsfeed instance;

    NewsfeedGUI gui;

    /**
     * The board is made with the first call, and registers then with the current activity.
     */
    public static synchronized Newsfeed instance() {
        if (instance == null) {
            instance = new Newsfeed();
            // Set inside the same synchronized call that stored the instance, so a caller of
            // instance() on another thread never sees gui unset.
            instance.gui = new NewsfeedGUI();
        }
        return instance;
    }

    /**
     * Each event method runs on whatever thread calls it and only queues the native call on Main.
     * The engine therefore hears of the event on its own thread during a frame, in the order the
     * events were queued. The Integer is unboxed in run(), so a null id throws there, on the
     * engine thread.
     */
    void newsfeedMessageLoaded(final Integer messageId) {
        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override public void run() {
                nativeMessageLoaded(messageId);
            }
        });
    }

    void newsfeedMessageDisplayed(final Integer messageId) {
        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override public void run() {
                nativeMessageDisplayed(messageId);
            }
        });
    }

    void newsfeedMessageGetItPressed(final Integer messageId) {
        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override public void run() {
                nativeMessageGetItPressed(messageId);
            }
        });
    }

    /**
     * The four board events queue like the message events, so will-appear reaches the engine
     * before did-appear when they are called in that order.
     */
    void newsfeedBoardWillAppear() {
        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override public void run() {
                nativeBoardWillAppear();
            }
        });
    }

    void newsfeedBoardDidAppear() {
        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override public void run() {
                nativeBoardDidAppear();
            }
        });
    }

    void newsfeedBoardWillDisappear() {
        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override public void run() {
                nativeBoardWillDisappear();
            }
        });
    }

    void newsfeedBoardDidDisappear() {
        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override public void run() {
                nativeBoardDidDisappear();
            }
        });
    }

    /**
     * JNI binds these to the engine's library, which the activity loads in onCreate; a call before
     * that fails with UnsatisfiedLinkError.
     */
    private static native void nativeMessageLoaded(int messageId);
    private static native void nativeMessageDisplayed(int messageId);
    private static native void nativeMessageGetItPressed(int messageId);
    private static native void nativeBoardWillAppear();
    private static native void nativeBoardDidAppear();
    private static native void nativeBoardWillDisappear();
    private static native void nativeBoardDidDisappear();
}
