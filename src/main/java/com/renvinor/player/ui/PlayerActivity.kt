/*
 * Plays one item whose id, name, url and type arrive as intent extras, put there by the companion
 * play. onCreate shows the name and records the item through Prefs.addRecent before playback
 * starts. It then plays the URL in a VideoView with standard media controls. For type "live" it
 * also loads the channel's EPG through Bg.run and lists each entry's start time and title.
 */
package com.renvinor.player.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.renvinor.player.Prefs
import com.renvinor.player.R
import com.renvinor.player.data.EpgItem
import com.renvinor.player.data.Session
import com.renvinor.player.util.Bg
import com.renvinor.player.util.applyChosenTheme
import com.renvinor.player.util.toast

/** Player: toca a URL, guarda o item em "Continuar" e, num canal ao vivo, mostra a programação (EPG). */
class PlayerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        applyChosenTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        val id = intent.getStringExtra("id") ?: ""
        val name = intent.getStringExtra("name") ?: ""
        val url = intent.getStringExtra("url") ?: ""
        findViewById<TextView>(R.id.ovTitle).text = name
        // Recorded before the video starts, so an item that then fails to play is still added.
        Prefs.addRecent(id, name, url)
        val video = findViewById<VideoView>(R.id.playerView)
        video.setMediaController(MediaController(this))
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the toast takes its place.
        video.setOnErrorListener { _, _, _ -> toast("Não foi possível reproduzir."); true }
        video.setVideoURI(Uri.parse(url))
        video.start()
        // Each line shows the start value after its first space, cut to five characters, so "day
        // 20:30:00" becomes 20:30. Without a space, the first five characters of the whole string
        // are used.
        if (intent.getStringExtra("type") == "live") Bg.run({
            // Any exception from Session.epg becomes an empty list, which leaves the text empty.
            try { Session.epg(id) } catch (e: Exception) { emptyList<EpgItem>() }
        }) { epg ->
            findViewById<TextView>(R.id.sub).text = epg.joinToString("\n") { "${it.start.substringAfter(' ').take(5)}  ${it.title}" }
        }
    }

    companion object {
        fun play(activity: Activity, id: String, name: String, url: String, type: String, categoryId: String) {
            activity.startActivity(Intent(activity, PlayerActivity::class.java).putExtra("id", id).putExtra("name", name)
                .putExtra("url", url).putExtra("type", type).putExtra("categoryId", categoryId))
        }
    }
}
