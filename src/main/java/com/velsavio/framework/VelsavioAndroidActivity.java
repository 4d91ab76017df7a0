/*
 * The game's activity: it loads the engine's library, shows the native window renderer's view,
 * queues runnables on the engine's (Main) or the UI thread, forwards its lifecycle to the
 * registered listeners and offers key and motion events to the input handlers.
 */
package com.velsavio.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velsavio.input.BackButtonHandler;
import com.velsavio.windowmanager.GraphicsManager;
import com.velsavio.windowmanager.NativeWindowRenderer;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VelsavioAndroidActivity extends Activity {
    private static final String LIB_NAME_META_DATA = "android.app.lib_name";

    private NativeWindowRenderer mRenderer;

    /**
     * Copy-on-write, so that listeners may be added from other threads and may remove themselves
     * while a callback is dispatched.
     */
    private final List<AbstractActivityListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Priority and handler, kept in ascending priority and in the order added within one priority.
     */
    private final List<Map.Entry<Integer, InputHandler>> mInputHandlers = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Velsavio.setActivity(this);

        try {
            Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            System.loadLibrary(metaData.getString(LIB_NAME_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }

        GraphicsManager.setRendererType(GraphicsManager.RendererType.NativeWindow);
        mRenderer = new NativeWindowRenderer();
        mRenderer.init(this);
        setContentView(mRenderer.view());

        BackButtonHandler.init(this);
    }

    /**
     * Main runnables go to the renderer's queue, which the engine drains once a frame; AndroidUi
     * runnables run on the UI thread.
     */
    public void queueEvent(ThreadingContext context, Runnable r) {
        if (context == ThreadingContext.Main) {
            mRenderer.queueEvent(r);
        } else {
            runOnUiThread(r);
        }
    }

    public void addListener(AbstractActivityListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(AbstractActivityListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void addInputHandler(InputHandler handler, int priority) {
        mInputHandlers.add(new AbstractMap.SimpleEntry<>(priority, handler));
        mInputHandlers.sort(Map.Entry.comparingByKey());
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (AbstractActivityListener listener : mListeners) listener.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRenderer.view().onResume();
        for (AbstractActivityListener listener : mListeners) listener.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRenderer.view().onPause();
        for (AbstractActivityListener listener : mListeners) listener.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (AbstractActivityListener listener : mListeners) listener.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (AbstractActivityListener listener : mListeners) listener.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (AbstractActivityListener listener : mListeners) listener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (Map.Entry<Integer, InputHandler> handler : mInputHandlers) {
            if (handler.getValue().onKeyDown(keyCode, event)) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        for (Map.Entry<Integer, InputHandler> handler : mInputHandlers) {
            if (handler.getValue().onKeyUp(keyCode, event)) return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        for (Map.Entry<Integer, InputHandler> handler : mInputHandlers) {
            if (handler.getValue().onGenericMotionEvent(event)) return true;
        }
        return super.onGenericMotionEvent(event);
    }
}
