package com.renvinor.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renvinor.player.data.Api
import com.renvinor.player.ui.SplashActivity
import com.renvinor.player.util.Bg

/** Fires on device boot / quick-boot: if autostart is on and this app is the chosen autostart app, launch it automatically. */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        val boot = action == Intent.ACTION_BOOT_COMPLETED ||
                action == "android.intent.action.QUICKBOOT_POWERON" ||
                action == "com.htc.intent.action.QUICKBOOT_POWERON"
        // Any other action returns here before any network work.
        if (!boot) return

        val ctx = context.applicationContext
        // Fetch the autostart setting in the background and finish the broadcast when done.
        val pending = goAsync()
        Bg.run({
            val autostart = try {
                Api.fetchAutostart(Prefs.deviceId)
            } catch (_: Exception) {
                Prefs.autostart
            }
            val autoApp = Prefs.autoApp
            autostart && autoApp.isNotEmpty() && autoApp == App.APP_ID
        }, { enabled ->
            pending.finish()
            if (enabled) {
                try {
                    val it = Intent(ctx, SplashActivity::class.java)
                    // NEW_TASK is required when starting an activity from the application context
                    // rather than an activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    ctx.startActivity(it)
                } catch (_: Exception) {
                }
            }
        })
    }
}
