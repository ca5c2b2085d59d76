package com.alvobex.blendcamera

import android.app.Application
import prefs.Preferences

/**
 * The application. The store is opened here, before any activity, because SettingsManager's
 * static initialiser and BillingManager read it first.
 */
class BlendCameraApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        Preferences.getInstance().init(this)
    }

    companion object {
        private lateinit var instance: BlendCameraApp

        fun getApplication(): BlendCameraApp = instance
    }
}
