/*
 * Lifecycle callbacks that the activity forwards to its listeners; each does nothing unless a
 * listener overrides it.
 */
package com.velsavio.framework;

import android.content.Intent;

public abstract class AbstractActivityListener {
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
