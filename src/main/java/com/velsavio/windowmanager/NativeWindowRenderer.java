/*
 * Drives a native renderer from an Android SurfaceView. init creates the view, passes surface size
 * and lifetime to native code, starts native rendering with a per-frame Choreographer callback,
 * and keeps the native frame rate in step with the display. Touches on the view become Runnables
 * appended to a locked shared queue, and runQueuedEvents drains that queue in time-boxed slices.
 * The view and the queue are static, so every instance shares them, and the frame-rate helpers use
 * the view from the most recent init.
 */
package com.velsavio.windowmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;

import java.util.ArrayList;
import java.util.List;

public class NativeWindowRenderer implements GraphicsManager.VelsavioGraphicsRenderer {
    private static final String LOG_TAG = "NativeWindowRenderer";

    /**
     * Set by init and read by setFrameRate and view; it is null until init runs.
     */
    private static NativeWindowView mSurfaceView;
    
    private static final long ONE_MS_IN_NS = 1000000;
    private static final long ONE_S_IN_NS = ONE_MS_IN_NS * 1000;

    /**
     * Nanosecond budget for one runQueuedEvents call, here 2 ms; it is checked only after an event
     * finishes, so a call can run past it.
     */
    private static long maxQueueExecutionTime = 2 * ONE_MS_IN_NS;
    
    /**
     * Guarded by locking the list itself, since queueEvent adds to it while runQueuedEvents reads
     * and trims it.
     */
    private static List<Runnable> mQueuedEvents = new ArrayList<>();

    /**
     * The refresh rate is read first so the swap interval can be derived from it, and nInit
     * precedes nSetPreference and start.
     */
    public void init(Activity activity) {
        float refreshRateHz = updateFrameRate();

        DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        
        // Any later display change re-reads the rate and sends it to native code; a null handler
        // delivers these callbacks on the calling thread's looper.
        if (displayManager != null) {
            displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
                @Override public void onDisplayAdded(int displayId) {}
                @Override public void onDisplayRemoved(int displayId) {}

                @Override
                public void onDisplayChanged(int displayId) {
                    updateFrameRate();
                }
            }, null);
        }

        mSurfaceView = new NativeWindowView(activity, this);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) {}

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Native code gets the surface here rather than in surfaceCreated, since this
                // callback carries the size and Android calls it at least once after creation.
                nSetSurface(holder.getSurface(), width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                nClearSurface();
            }
        });

        // The multithreaded flag is true for every renderer type except NoContext, including a
        // type that was never set and is null.
        nInit(Velsavio.getActivity(), GraphicsManager.getRendererType() != GraphicsManager.RendererType.NoContext);
        // The swap interval is the frame period in milliseconds: at 60 Hz, 1000.0 / 60 gives about
        // 16.67, sent as its decimal string.
        nSetPreference("swap_interval", String.valueOf(1000.0 / refreshRateHz));
        
        start();
    }

    /**
     * Choreographer.getInstance is per thread and needs a Looper; the callback re-posts itself
     * inside doFrame, so onChoreographer gets the frame time of each following frame.
     */
    private final Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            onChoreographer(frameTimeNanos);
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    /**
     * The callback is removed before it is posted, so a start after another start keeps a single
     * callback chain; stop removes it until the next start.
     */
    public void start() {
        nStart();
        Choreographer.getInstance().removeFrameCallback(mFrameCallback);
        Choreographer.getInstance().postFrameCallback(mFrameCallback);
    }

    public void stop() {
        nStop();
        Choreographer.getInstance().removeFrameCallback(mFrameCallback);
    }

    /**
     * Pause and resume map onto nStop and start.
     */
    public void onResume() {
        start();
    }

    public void onPause() {
        stop();
    }

    /**
     * Runs queued events in FIFO order until none remain or their summed run time exceeds
     * maxQueueExecutionTime, and always runs at least one if any is queued. Example: with events
     * of 1.5 ms each, the first brings ns to 1.5 ms, which is within 2 ms, so a second runs; ns
     * becomes 3 ms and the loop ends with two consumed. An exception thrown by an event leaves
     * this method before the clear, so every event taken so far stays queued.
     */
    public static void runQueuedEvents() throws Exception {
        int eventIndex = 0;
        
        long ns = 0;
        do {
            Runnable r;

            // The lock is held only while fetching, so queueEvent can append while an event runs;
            // those additions sit beyond eventIndex and survive the clear below.
            synchronized(mQueuedEvents) {
                if (eventIndex >= mQueuedEvents.size()) break;
                r = mQueuedEvents.get(eventIndex++);
            }

            long executionStart = System.nanoTime();
            
            r.run();

            long executionFinish = System.nanoTime();

            // Clamped at zero so a negative clock difference cannot lower the total.
            ns += Math.max(executionFinish - executionStart, 0);
        } while (ns <= maxQueueExecutionTime);

        // Removes exactly the events that ran, in one locked step, and leaves anything queued
        // meanwhile for the next call.
        if (eventIndex > 0) {
            synchronized(mQueuedEvents) {
                mQueuedEvents.subList(0, eventIndex).clear();
            }
        }
    }

    /**
     * NativeWindowView calls this for touch input; the Runnable waits until a later
     * runQueuedEvents.
     */
    @Override
    public void queueEvent(Runnable r) {
        synchronized (mQueuedEvents) {
            mQueuedEvents.add(r);
        }
    }

    public static native void onChoreographer(long frameTimeNs);

    /**
     * Reads the refresh rate through Activity.getDisplay on API 30 and above, or the window
     * manager's default display before that. It hands the rate to native code on the Main context
     * and returns without waiting for that call.
     */
    public static float updateFrameRate() {
        float refreshRateHz;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            refreshRateHz = Velsavio.getActivity().getDisplay().getRefreshRate();
        } else {
            refreshRateHz = Velsavio.getActivity().getWindowManager().getDefaultDisplay().getRefreshRate();
        }

        final float frameRate = refreshRateHz;

        Velsavio.queueEvent(ThreadingContext.Main, new Runnable() {
            @Override public void run() {
                nSetFrameRate(frameRate);
            }
        });

        return refreshRateHz;
    }

    public static void setFrameRate(final float frameRate, final int frameRateCompatibility) {
        // Surface.setFrameRate exists only from API 30, so on older devices the request is
        // dropped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;

        Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable() {
            @Override public void run() {
                // Checked when the task runs, not when it is queued, because the surface may have
                // been destroyed or become invalid in between.
                if (!(mSurfaceView == null || mSurfaceView.getHolder() == null)) {
                    Surface surface = mSurfaceView.getHolder().getSurface();

                    if (!(surface == null || !surface.isValid())) {
                        surface.setFrameRate(frameRate, frameRateCompatibility);
                    }
                }
            }
        });
    }

    /**
     * Inner SurfaceView whose lifecycle and event calls all go to its owning renderer.
     */
    public class NativeWindowView extends SurfaceView implements GraphicsManager.VelsavioGraphicsView {
        private NativeWindowRenderer mRenderer;

        NativeWindowView(Context context, NativeWindowRenderer renderer) {
            super(context);

            mRenderer = renderer;
        }

        @Override
        public void onResume() {
            mRenderer.onResume();
        }

        @Override
        public void onPause() {
            mRenderer.onPause();
        }

        @Override
        public void queueEvent(Runnable r) {
            mRenderer.queueEvent(r);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent e) {
            // Pointer data is copied into fresh arrays now, because the framework may recycle the
            // MotionEvent after this returns while the Runnables run later.
            int pointerCount = e.getPointerCount();

            int [] ids = new int[pointerCount];
            float [] xs = new float[pointerCount];
            float [] ys = new float[pointerCount];

            for (int i = 0; i < pointerCount; ++i) {
                ids[i] = e.getPointerId(i);
                xs[i] = e.getX(i);
                ys[i] = e.getY(i);
            }

            int flags = e.getFlags();
            // Both obscured flags are read once and sent with every kind of touch.
            boolean isObscured = (flags & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0;
            boolean isPartiallyObscured = (flags & MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0;

            final int action = e.getAction();

            switch (action & MotionEvent.ACTION_MASK) {
                // Down and up concern the sole pointer of the gesture, so index 0 is used.
                case MotionEvent.ACTION_DOWN:{
                    final int id = e.getPointerId(0);
                    final float x = xs[0];
                    final float y = ys[0];

                    queueEvent(new Runnable() {
                        @Override public void run() {
                            nativeTouchesBegin(id, x, y, isObscured, isPartiallyObscured);
                        }
                    });
                } break;
                case MotionEvent.ACTION_UP:{
                    final int id = e.getPointerId(0);
                    final float x = xs[0];
                    final float y = ys[0];

                    queueEvent(new Runnable() {
                        @Override public void run() {
                            nativeTouchesEnd(id, x, y, isObscured, isPartiallyObscured);
                        }
                    });
                } break;
                case MotionEvent.ACTION_POINTER_DOWN:{
                    // The high bits of the action hold the index of the pointer that changed, so a
                    // second finger going down yields index 1, which getPointerId maps to its id.
                    final int index = e.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                    final int id = e.getPointerId(index);
                    final float x = e.getX(index);
                    final float y = e.getY(index);

                    queueEvent(new Runnable() {
                        @Override public void run() {
                            nativeTouchesBegin(id, x, y, isObscured, isPartiallyObscured);
                        }
                    });
                } break;
                case MotionEvent.ACTION_POINTER_UP:{
                    final int index = e.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                    final int id = e.getPointerId(index);
                    final float x = e.getX(index);
                    final float y = e.getY(index);

                    queueEvent(new Runnable() {
                        @Override public void run() {
                            nativeTouchesEnd(id, x, y, isObscured, isPartiallyObscured);
                        }
                    });
                } break;
                // Move and cancel report every active pointer at once, using the arrays filled
                // above.
                case MotionEvent.ACTION_MOVE:{
                    queueEvent(new Runnable() {
                        @Override public void run() {
                            nativeTouchesMove(ids, xs, ys, isObscured, isPartiallyObscured);
                        }
                    });
                } break;
                case MotionEvent.ACTION_CANCEL:{
                    queueEvent(new Runnable() {
                        @Override public void run() {
                            nativeTouchesCancel(ids, xs, ys, isObscured, isPartiallyObscured);
                        }
                    });
                } break;
            }

            // Returning true for every action, including ACTION_DOWN, keeps the rest of the
            // gesture coming to this view.
            return true;
        }
    }

    public NativeWindowView view() {
        return mSurfaceView;
    }

    @Override
    public boolean hasStarted() {
        return true;
    }

    public native void nInit(Activity activity, boolean multithreaded);
    public native void nStart();
    public native void nStop();
    public native void nSetSurface(Surface surface, int width, int height);
    public native void nClearSurface();
    public native void nSetPreference(String key, String value);

    public static native void nSetFrameRate(float frameRate);

    /**
     * These are called only from queued Runnables, so they run on whatever thread calls
     * runQueuedEvents.
     */
    public static native void nativeTouchesBegin(final int id, final float x, final float y, final boolean isObscured, final boolean isPartiallyObscured);
    public static native void nativeTouchesEnd(final int id, final float x, final float y, final boolean isObscured, final boolean isPartiallyObscured);
    public static native void nativeTouchesMove(final int[] ids, final float[] xs, final float[] ys, final boolean isObscured, final boolean isPartiallyObscured);
    public static native void nativeTouchesCancel(final int[] ids, final float[] xs, final float[] ys, final boolean isObscured, final boolean isPartiallyObscured);
}
