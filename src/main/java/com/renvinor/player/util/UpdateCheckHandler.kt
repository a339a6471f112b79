package com.renvinor.player.util

import android.app.Activity

import com.renvinor.player.BuildConfig
import com.renvinor.player.Prefs
import com.renvinor.player.data.UpdateInfo

/** Instala a versão nova pelo link direto do painel quando existe, senão avisa que o link está indisponível. */
private fun installUpdate(info: UpdateInfo, activity: Activity) {
    if (info.apkUrl.isNotEmpty()) {
        UpdateChecker.downloadAndInstall(activity, info.apkUrl)
    } else {
        activity.toast("Link de atualização indisponível.")
    }
}

/**
 * Decide o que fazer com o resultado da consulta de atualização:
 * - Sem resposta, sem update publicado ou já na versão mais recente: feedback só no uso manual.
 * - Update opcional: diálogo dispensável ("Depois"); na checagem silenciosa a dispensa vale por 6 h.
 * - Update forçado: diálogo não cancelável; "Mais tarde" registra a dispensa, que vale por 20 min.
 */
internal class UpdateCheckHandler(
    private val silent: Boolean,
    private val activity: Activity,
) : (UpdateInfo?) -> Unit {

    override fun invoke(info: UpdateInfo?) {
        if (info == null) {
            if (!silent) activity.toast("Nao foi possivel verificar.")
            return
        }
        if (!info.active) {
            if (!silent) activity.toast("Nenhuma atualização publicada no painel.")
            return
        }
        if (info.versionCode <= BuildConfig.VERSION_CODE) {
            if (!silent) activity.toast("Você já está na versão mais recente.")
            return
        }
        // Respeita a dispensa do usuário. Force: 20 min. Opcional: 6 h, só na checagem silenciosa.
        val cooldownMs = if (info.force) 20L * 60L * 1000L else 6L * 60L * 60L * 1000L
        if ((info.force || silent) && UpdateChecker.wasDismissed(info.versionCode, cooldownMs)) return

        val builder = androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle("Atualização disponível (v${info.versionName})")
            .setMessage(info.notes.ifEmpty { "Uma nova versão está disponível." })
            .setPositiveButton("Atualizar agora") { _, _ -> installUpdate(info, activity) }
        if (info.force) {
            builder.setNegativeButton("Mais tarde") { _, _ ->
                Prefs.rememberUpdateDismiss(info.versionCode)
            }
            builder.setCancelable(false)
        } else {
            // Update opcional: dispensável na hora.
            builder.setNegativeButton("Depois") { _, _ ->
                Prefs.rememberUpdateDismiss(info.versionCode)
            }
            builder.setCancelable(true)
        }
        builder.show()
    }
}
