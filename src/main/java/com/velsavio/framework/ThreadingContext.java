/*
 * Where a queued runnable runs: Main is the engine's thread, whose runnables call into native code,
 * and AndroidUi is the Android UI thread, for SDK and view work.
 */
package com.velsavio.framework;

public enum ThreadingContext {
    Main,
    AndroidUi,
}
