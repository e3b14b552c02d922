package com.talvirio.classroom.utils

import android.app.Activity
import android.view.View

/**
 * Hides the navigation and status bars of a screen (immersive sticky: a swipe from the edge shows
 * them for a while, then they hide again).
 */
class NavigationUtils {
    companion object {
        fun hideNavigation(activity: Activity) {
            activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}
