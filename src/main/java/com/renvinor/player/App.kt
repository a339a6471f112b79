package com.renvinor.player

import android.app.Application
import java.io.PrintWriter
import java.io.StringWriter

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs first so Prefs is ready before the crash handler below can write to it.
        Prefs.init(this)
        // Global crash logger: save the stack trace, then hand the crash on to the previous handler.
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            try {
                val sw = StringWriter()
                e.printStackTrace(PrintWriter(sw))
                // Capped at 3500 characters to bound the stored trace.
                Prefs.lastCrash = sw.toString().take(3500)
            } catch (_: Throwable) {}
            prev?.uncaughtException(t, e)
        }
    }

    companion object {
        const val APP_ID = "tv"
    }
}
