/*
 * Hosts a banner view inside a SurfaceControlViewHost built from the window token and display id
 * stored on this object, then passes the resulting surface package to the listener. Both fields
 * must be set before showBanner is called. Each call releases the previous host first, so at most
 * one host is held at a time. Every failure is reported through onSurfaceViewFailed rather than
 * thrown.
 */
package com.velsavio.madsandroidsdk.multi.process

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.IBinder
import android.view.Display
import android.view.SurfaceControlViewHost
import android.view.View
import com.velsavio.madsandroidsdk.base.SurfaceControllerListener
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

/**
 * Creates a SurfaceControlViewHost for banner ads from a window token and display id,
 * and reports the resulting [SurfaceControlViewHost.SurfacePackage] to the listener.
 */
class BannerSurfaceHost(
    val listener: SurfaceControllerListener
) {
    var viewHost: SurfaceControlViewHost? = null
    var windowToken: IBinder? = null
    var displayId: Int = Display.INVALID_DISPLAY

    fun showBanner(context: Context, bannerView: View, width: Int, height: Int) {
        releaseViewHost()
        val token = windowToken
        if (token == null) {
            listener.onSurfaceViewFailed("Multi-Process - Banner - SurfaceController - Invalid Window Token")
            return
        }
        val appContext = context.applicationContext
        val displayManager = appContext.getSystemService(DisplayManager::class.java)
        // A missing DisplayManager and an unknown display id both end in the same invalid display
        // failure.
        val display = displayManager?.getDisplay(displayId) ?: run {
            listener.onSurfaceViewFailed("Multi-Process - Banner - SurfaceController - Invalid display")
            return
        }

        val host = SurfaceControlViewHost(appContext, display, token)

        MediationUtils.log(LogLevel.DEBUG, "Banner - SurfaceController - Setting surface view")
        host.setView(bannerView, width, height)

        val surfacePackage = host.surfacePackage
        // The host is stored before the null check, so a host that yields no package is still
        // released by the next call.
        viewHost = host

        if (surfacePackage == null) {
            listener.onSurfaceViewFailed("Multi-Process - Banner - SurfaceController - Invalid Surface Package")
            return
        }

        listener.onSurfaceViewShow(surfacePackage)
    }

    fun releaseViewHost() {
        // Any exception from release is swallowed and the field is cleared anyway, so calling this
        // twice does nothing harmful.
        try { viewHost?.release() } catch (_: Exception) {}
        viewHost = null
    }
}
