package com.renvinor.player.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.renvinor.player.App
import com.renvinor.player.Prefs
import com.renvinor.player.R
import com.renvinor.player.data.Api
import com.renvinor.player.data.Session
import com.renvinor.player.data.XtreamClient
import com.renvinor.player.databinding.ActivityLoginBinding
import com.renvinor.player.util.Bg
import com.renvinor.player.util.applyChosenTheme
import com.renvinor.player.util.enableFocusAnim
import com.renvinor.player.util.pulseButton
import com.renvinor.player.util.toast

class LoginActivity : AppCompatActivity() {
    private lateinit var b: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        applyChosenTheme()
        super.onCreate(savedInstanceState)
        b = ActivityLoginBinding.inflate(layoutInflater); setContentView(b.root)
        enableFocusAnim(b.root)

        try {
            val cached = Prefs.cachedConfig
            if (cached.isNotEmpty()) { val j = org.json.JSONObject(cached); val logo = j.optString("logo_url", ""); if (logo.isNotEmpty()) Glide.with(this).load(logo).into(b.logo) }
        } catch (e: Exception) {}

        Bg.run({ Api.fetchConfig() }) { cfg ->
            if (cfg == null) return@run
            b.appName.text = getString(R.string.app_name)
            if (cfg.logoUrl.isNotEmpty()) Glide.with(this).load(cfg.logoUrl).into(b.logo)
            if (Prefs.dns.isEmpty() && cfg.defaultDns.isNotEmpty()) b.inDns.setText(cfg.defaultDns)
        }

        b.tabs.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(t: com.google.android.material.tabs.TabLayout.Tab) { val m  = t.position == 1; b.formXtream.visibility = if (m) View.GONE else View.VISIBLE; b.formM3u.visibility = if (m) View.VISIBLE else View.GONE }
            override fun onTabUnselected(t: com.google.android.material.tabs.TabLayout.Tab) {}
            override fun onTabReselected(t: com.google.android.material.tabs.TabLayout.Tab) {}
        })

        b.btnLogin.setOnClickListener { doLogin() }
        b.chkShowPass.setOnCheckedChangeListener { _, show ->
            b.inPass.inputType = if (show) android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            b.inPass.setSelection(b.inPass.text?.length ?: 0)
        }
        b.btnLogin.setBackgroundResource(R.drawable.btn_glow)
		b.btnLogin.pulseButton()
		b.btnTrial.pulseButton()
		b.btnServers.setOnClickListener { showServers() }
        b.btnTrial.setOnClickListener { requestTrial() }
        b.btnPrivacy.setOnClickListener { openPrivacy() }
	}

    private fun openPrivacy() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://player.example/privacidade.html")))
        } catch (e: Exception) { toast(this, "Não foi possível abrir a política de privacidade") }
    }

    private fun doLogin() {
        if (b.tabs.selectedTabPosition == 1) {
            val url = b.inM3u.text.toString().trim()
            if (url.isEmpty()) { toast(this, "Informe a URL da lista"); return }
            Prefs.loginType = "m3u"
            Prefs.m3uUrl = url
            toast(this, "Conectando…")
            Bg.run({ Session.start() }) { ok ->
                if (ok) { Prefs.saveCurrentServer(); startActivity(Intent(this, MainActivity::class.java)); finish() }
                else { Prefs.logout(); toast(this, "Falha ao conectar. Verifique os dados.") }
            }
            return
        }
        val user = b.inUser.text.toString().trim()
        val pass = b.inPass.text.toString().trim()
        if (user.isEmpty() || pass.isEmpty()) { toast(this, "Preencha usuário e senha"); return }
        toast(this, "Procurando seu servidor…")
        Bg.run({
            val candidates = Api.fetchDns().ifEmpty { listOfNotNull(b.inDns.text.toString().trim().takeIf { it.isNotEmpty() }) }
            candidates.firstNotNullOfOrNull { dns -> if (XtreamClient(dns, user, pass).authOk()) dns else null }
        }) { dns ->
            if (dns == null) { toast(this, "Usuário/senha inválidos ou servidor indisponível."); return@run }
            Prefs.loginType = "xtream"; Prefs.dns = dns; Prefs.username = user; Prefs.password = pass
            Bg.run({ Session.start() }) { ok ->
                if (ok) {
                    Bg.run({ Api.reportLogin(Prefs.deviceId, Prefs.dns, Prefs.username, Prefs.password, App.APP_ID) }) {}
                    Prefs.saveCurrentServer()
                    startActivity(Intent(this, MainActivity::class.java)); finish()
                } else { Prefs.logout(); toast(this, "Falha ao carregar. Tente de novo.") }
            }
        }
    }
	
	private fun showServers() { Bg.run({ Api.fetchConfig() }) { cfg -> val list = cfg?.servers.orEmpty(); if (list.isEmpty()) { toast(this, "Nenhum servidor disponivel"); return@run }; AlertDialog.Builder(this).setTitle("Servidores").setItems(list.map { it.name }.toTypedArray()) { _, i -> Prefs.loginType = "m3u"; Prefs.m3uUrl = list[i].url; toast(this, "Conectando a " + list[i].name + "…"); Bg.run({ Session.start() }) { ok -> if (ok) { Prefs.saveCurrentServer(); startActivity(Intent(this, MainActivity::class.java)); finish() } else { Prefs.logout(); toast(this, "Falha ao conectar.") } } }.show() } }

    private fun requestTrial() {
        val did = Prefs.deviceId
        toast(this, "Gerando teste…")
        Bg.run({ Api.requestTrial(did, Prefs.clientName) }) { res ->
            if (res != null && res.optBoolean("ok")) {
                val msg = res.optString("message", "Teste gerado!")
                toast(this, msg)
                // The trial comes either as an M3U list or as Xtream credentials
                val m3u = res.optString("m3u_url", "")
                if (m3u.isNotEmpty()) {
                    Prefs.loginType = "m3u"; Prefs.m3uUrl = m3u
                } else {
                    val dns = res.optString("dns"); val u = res.optString("username"); val p = res.optString("password")
                    Prefs.loginType = "xtream"; Prefs.dns = dns; Prefs.username = u; Prefs.password = p
                }
                Bg.run({ Session.start() }) { ok ->
                    if (ok) { Prefs.saveCurrentServer(); startActivity(Intent(this, MainActivity::class.java)); finish() }
                    else toast(this, "Teste gerado, mas falhou ao conectar.")
                }
            } else { toast(this, res?.optString("message")?.ifEmpty { null } ?: "Teste indisponivel") }
        }
    }
	
}
