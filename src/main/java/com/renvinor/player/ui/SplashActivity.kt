/*
 * Shows the app version for 1500 ms, then opens the home screen if Prefs.isLogged holds at that
 * moment, and server selection otherwise. finish removes the splash so that back from the next
 * screen does not return to it.
 */
package com.renvinor.player.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renvinor.player.BuildConfig
import com.renvinor.player.Prefs
import com.renvinor.player.databinding.ActivitySplashBinding
import com.renvinor.player.util.applyChosenTheme

/** Abertura: mostra a versão e segue para a home (logado) ou para a escolha de servidor. */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        applyChosenTheme()
        super.onCreate(savedInstanceState)
        val b = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.version.text = "Versão ${BuildConfig.VERSION_NAME}"
        b.root.postDelayed({
            startActivity(Intent(this, if (Prefs.isLogged) MainActivity::class.java else ServerSelectActivity::class.java))
            finish()
        }, 1500)
    }
}
