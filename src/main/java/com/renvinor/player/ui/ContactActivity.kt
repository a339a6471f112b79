/*
 * Shows the support contact from the panel config together with a WhatsApp button. The config is
 * fetched through Bg.run and handled in its callback. The button becomes visible, wired to a wa.me
 * link, only when the config's whatsapp value contains at least one digit. Otherwise a fixed
 * unavailable message is shown.
 */
package com.renvinor.player.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renvinor.player.R
import com.renvinor.player.data.Api
import com.renvinor.player.util.Bg
import com.renvinor.player.util.applyChosenTheme

/** Suporte: o contato da revenda que vem na config do painel, com o botão do WhatsApp. */
class ContactActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        applyChosenTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        val body = findViewById<TextView>(R.id.msgBody)
        val whats = findViewById<Button>(R.id.btnWhats)
        body.text = getString(R.string.loading)
        // phone keeps only the digits of the whatsapp value, so "+12 (34) 5-6" becomes "123456". A
        // null config or a null field gives an empty string, which takes the unavailable branch.
        Bg.run({ Api.fetchConfig() }) { cfg ->
            val phone = cfg?.whatsapp?.filter { it.isDigit() } ?: ""
            if (phone.isEmpty()) { body.text = "Contato do suporte indisponível."; return@run }
            // cfg!! holds here because a non-empty phone can only come from a non-null cfg.
            body.text = "${cfg!!.contact}\nWhatsApp: +$phone"
            whats.visibility = View.VISIBLE
            whats.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$phone"))) }
        }
    }
}
