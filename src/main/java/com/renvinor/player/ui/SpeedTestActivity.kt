/*
 * Measures download speed through Api.speedTest and shows the result. measure runs once when the
 * screen opens and again on each reload tap. It shows the progress bar and a waiting text until
 * the callback replaces them with the speed, or with a failure message when the result is null.
 */
package com.renvinor.player.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renvinor.player.R
import com.renvinor.player.data.Api
import com.renvinor.player.util.Bg
import com.renvinor.player.util.applyChosenTheme

/** Teste de velocidade: baixa uma quantidade conhecida de bytes do painel, mede o tempo e mostra Mbit/s. */
class SpeedTestActivity : AppCompatActivity() {
    private lateinit var result: TextView
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        applyChosenTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speedtest)
        result = findViewById(R.id.sub)
        progress = findViewById(R.id.progress)
        findViewById<Button>(R.id.btnReload).setOnClickListener { measure() }
        measure()
    }

    private fun measure() {
        progress.visibility = View.VISIBLE
        result.text = "Medindo…"
        Bg.run({ Api.speedTest(BYTES) }) { mbps ->
            progress.visibility = View.GONE
            // One decimal place, formatted in the default locale, so 12.34 shows as 12.3 in the
            // default locale's number format.
            result.text = if (mbps == null) "Falha no teste. Tente de novo." else "%.1f Mbit/s".format(mbps)
        }
    }

    companion object {
        /**
         * Byte count passed to Api.speedTest on every run.
         */
        const val BYTES = 5_000_000
    }
}
