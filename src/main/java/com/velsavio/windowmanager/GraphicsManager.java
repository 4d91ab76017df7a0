/*
 * Holds the renderer type chosen for the process and the two interfaces that the graphics views
 * and renderers implement.
 */
package com.velsavio.windowmanager;

public class GraphicsManager {

    public enum RendererType {
        NativeWindow,
        NoContext,
    }

    /**
     * This is null until setRendererType is called.
     */
    private static RendererType _rendererType;

    public static RendererType getRendererType() {
        return _rendererType;
    }

    public static void setRendererType(RendererType renderType) {
        _rendererType = renderType;
    }

    public interface VelsavioGraphicsView {
        void onResume();
        void onPause();
        void queueEvent(Runnable r);
    }

    public interface VelsavioGraphicsRenderer {
        boolean hasStarted();
        void queueEvent(Runnable r);
    }
}
