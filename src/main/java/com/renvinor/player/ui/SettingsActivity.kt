/*
 * Builds the settings screen: it shows account, version and device details, and wires each control
 * to a preference change, a dialog or another screen. Theme and parental switches ask for the PIN
 * through PinDialog before writing Prefs, and they roll back to the stored value if the PIN is
 * refused. Account details and panel colours load off the main thread and are written to the views
 * afterwards. PIN changes are a two-step dialog chain that first checks the current PIN, then asks
 * for and saves the new one.
 */
package com.renvinor.player.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.renvinor.player.BuildConfig
import com.renvinor.player.Prefs
import com.renvinor.player.data.Api
import com.renvinor.player.data.XtreamClient
import com.renvinor.player.databinding.ActivitySettingsBinding
import com.renvinor.player.util.Bg
import com.renvinor.player.util.UpdateChecker
import com.renvinor.player.util.applyChosenTheme
import com.renvinor.player.util.enableFocusAnim
import com.renvinor.player.util.pulseButton
import com.renvinor.player.util.toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SettingsActivity : AppCompatActivity() {
    private lateinit var b: ActivitySettingsBinding
    /**
     * Set while the parental switch is being rolled back in code, so the listener's own callback
     * does not open a second PIN prompt.
     */
    private var suppressingParental = false
    /**
     * Serves the same guard purpose for the theme switch.
     */
    private var suppressingTheme = false
    private val privacyUrl = "https://privacy.example/privacidade.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The chosen theme is applied before super.onCreate and inflation, so views are built with
        // it. After a theme change, recreate() re-runs this line.
        applyChosenTheme(); super.onCreate(savedInstanceState)
        b = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(b.root); enableFocusAnim(b.root)
        b.account.text = if (Prefs.loginType == "xtream") "Conta: ${Prefs.username}\nServidor: ${Prefs.dns}\ncarregando conta…"
            else "Lista M3U conectada"
        if (Prefs.loginType == "xtream") Thread {
            // On any failure the Triple falls back to all zeros. The account line then shows "—"
            // for the expiry and "0 de —" for connections.
            val info = try { XtreamClient(Prefs.dns, Prefs.username, Prefs.password).accountInfo() } catch (_: Exception) { Triple(0L,0,0) }
            runOnUiThread {
                // The first value is taken as epoch seconds. It is multiplied by 1000 because Date
                // expects milliseconds, and zero or below shows "—".
                val validade = if (info.first > 0) SimpleDateFormat("dd/MM/yyyy", Locale("pt","BR")).format(Date(info.first*1000)) else "—"
                val conex = if (info.third > 0) info.third.toString() else "—"
                b.account.text = "Conta: ${Prefs.username}\nServidor: ${Prefs.dns}\nVálido até: $validade\nConectadas: ${info.second} de $conex"
            }
        }.start()
        b.version.text = "Versao ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
        // device id
        b.txtDeviceId.text = "ID do aparelho: ${Prefs.deviceId}"
        // theme
        b.swTheme.isChecked = Prefs.theme == "uni"
        // If the PIN is accepted, the theme is saved and the activity is recreated so the new
        // theme takes effect. If it is refused, the switch is reset to Prefs.theme under
        // suppressingTheme.
        b.swTheme.setOnCheckedChangeListener { _, checked ->
            if (suppressingTheme) return@setOnCheckedChangeListener
            PinDialog.ask(this) { ok ->
                if (ok) { Prefs.theme = if (checked) "uni" else "modern"; recreate() }
                else { suppressingTheme = true; b.swTheme.isChecked = Prefs.theme == "uni"; suppressingTheme = false }
            }
        }
        // parental — protegido por PIN
        b.swParental.isChecked = Prefs.parentalEnabled
        // Prefs.parentalEnabled changes only after a correct PIN. A refusal resets the switch to
        // the stored flag, with suppressingParental stopping the re-fired listener from prompting
        // again.
        b.swParental.setOnCheckedChangeListener { _, checked ->
            if (suppressingParental) return@setOnCheckedChangeListener
            PinDialog.ask(this, "Controle parental", if (checked) "Digite o PIN para BLOQUEAR o conteúdo adulto" else "Digite o PIN para DESBLOQUEAR o conteúdo adulto") { ok ->
                if (ok) { Prefs.parentalEnabled = checked; toast(if (checked) "Conteúdo adulto bloqueado" else "Conteúdo adulto liberado") }
                else { suppressingParental = true; b.swParental.isChecked = Prefs.parentalEnabled; suppressingParental = false }
            }
        }
        // diagnóstico do cadastro no GESTOR
        b.btnGestorDebug.setOnClickListener {
            val rawSaved = Prefs.lastGestorResult
            // A null or blank saved result is replaced by an explanatory message, so the dialog
            // never shows an empty body.
            val raw = if (rawSaved.isNullOrBlank())
                "Nenhum cadastro no GESTOR foi tentado ainda\n(ou o cadastro foi feito sem codigo de revenda)."
            else rawSaved
            // A blank reseller code is shown as a placeholder note rather than an empty value.
            val rev = Prefs.resellerCode.ifBlank { "(nenhum — nao gera cadastro no GESTOR)" }
            AlertDialog.Builder(this)
                .setTitle("Diagnóstico do cadastro GESTOR")
                .setMessage("Código de revenda salvo: $rev\n\nÚltima resposta do GESTOR:\n$raw")
                .setPositiveButton("OK", null).show()
        }
        // suporte
        b.btnSupport.setOnClickListener { startActivity(Intent(this, ContactActivity::class.java)) }
        // PIN
        b.btnPin.setOnClickListener { setPin() }
        // speed test
        b.btnSpeed.setOnClickListener { openSpeedTest() }
        // botão de velocidade pulsa
        b.btnSpeed.pulseButton()
        // futebol
        b.btnJogos.setOnClickListener { startActivity(Intent(this, FutActivity::class.java)) }
        // aplica as cores da config do painel
        Bg.run({ Api.fetchConfig() }) { cfg ->
            if (cfg != null) {
                // Color.parseColor throws on malformed colour strings, so a bad value keeps the
                // layout's default colour. The button gradient has its own try so one bad field
                // does not block the other.
                try { b.root.setBackgroundColor(Color.parseColor(cfg.bgColor)) } catch (_: Exception) {}
                // atualiza o botão de velocidade também
                try {
                    // Both primaryColor and primaryColor2 must parse for the left-to-right
                    // gradient to replace the button background.
                    b.btnSpeed.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(Color.parseColor(cfg.primaryColor), Color.parseColor(cfg.primaryColor2))).apply { cornerRadius = 40f }
                } catch (_: Exception) {}
            }
        }
        // verificar atualização do app manualmente
        b.btnUpdate.setOnClickListener { UpdateChecker.check(this, false) }
        b.btnSincronizar.setOnClickListener { sincronizar() }
        // servidor
        b.btnServer.setOnClickListener {
            // Stored login is cleared before leaving. NEW_TASK with CLEAR_TASK empties the back
            // stack, so Back cannot return to screens from the old session.
            Prefs.logout()
            startActivity(Intent(this, ServerSelectActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        // política de privacidade — abre no navegador
        b.btnPrivacy.setOnClickListener {
            // This hands the page to any app that handles ACTION_VIEW, usually a browser.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl)))
        }

        // Logout happens only after the user confirms. It then clears the task like the server
        // button, but lands on LoginActivity.
        b.btnLogout.setOnClickListener {
            AlertDialog.Builder(this).setTitle("Sair").setMessage("Deseja sair da conta?")
                .setPositiveButton("Sair") { _, _ ->
                    Prefs.logout()
                    startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                }.setNegativeButton("Cancelar", null).show()
        }
    }

    private fun openSpeedTest() {
        startActivity(Intent(this, SpeedTestActivity::class.java))
    }

    /** Busca a config do servidor e aplica as cores de fundo e do botao. */
    private fun sincronizar() {
        toast("Sincronizando...")
        // This does the same colour update as onCreate, adding success and failure toasts. A null
        // config counts as failure and leaves the current colours unchanged.
        Bg.run({ Api.fetchConfig() }) { cfg ->
            if (cfg != null) {
                try { b.root.setBackgroundColor(Color.parseColor(cfg.bgColor)) } catch (_: Exception) {}
                try {
                    b.btnSpeed.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(Color.parseColor(cfg.primaryColor), Color.parseColor(cfg.primaryColor2))).apply { cornerRadius = 40f }
                } catch (_: Exception) {}
                toast("Sincronizado com sucesso.")
            }
            else toast("Falha ao sincronizar. Tente novamente.")
        }
    }


    private fun setPin() {
        // exige a senha atual antes de definir uma nova
        val cur = EditText(this).apply { inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD; hint = "Senha atual" }
        // A wrong current PIN shows a toast and reopens this dialog, and Cancel is the only way
        // out. A match moves on to askNewPin.
        AlertDialog.Builder(this).setTitle("Confirmar senha atual").setView(cur)
            .setPositiveButton("Continuar") { _, _ ->
                if (cur.text.toString() != Prefs.pin) { toast("Senha atual incorreta"); setPin(); return@setPositiveButton }
                askNewPin()
            }.setNegativeButton("Cancelar", null).show()
    }

    private fun askNewPin() {
        val et = EditText(this).apply { inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD; hint = "Nova senha (4 digitos)" }
        AlertDialog.Builder(this).setTitle("Definir nova senha").setView(et)
            .setPositiveButton("Salvar") { _, _ ->
                val v = et.text.toString()
                // Only the length is checked, and it must be 4 to 8 characters. For example, "123"
                // reopens the dialog, while "12345" is saved to Prefs.pin.
                if (v.length in 4..8) { Prefs.pin = v; toast("Senha salva") } else { toast("Senha invalida"); askNewPin() }
            }.setNegativeButton("Cancelar", null).show()
    }
}
