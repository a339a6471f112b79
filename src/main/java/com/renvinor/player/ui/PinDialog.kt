/*
 * Shows a modal dialog with a numeric, masked field and reports the outcome through onResult. Back
 * and outside taps do not dismiss it, so it closes through OK or Cancel. OK compares the text
 * exactly with Prefs.pin and shows a toast on a mismatch. Cancel reports false.
 */
package com.renvinor.player.ui

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.renvinor.player.Prefs
import com.renvinor.player.R
import com.renvinor.player.util.toast

/** Pede o PIN parental (Prefs.pin); a resposta é true só para o PIN certo. */
object PinDialog {
    fun ask(activity: Activity, title: String = "Controle parental", message: String = activity.getString(R.string.enter_pin),
            onResult: (Boolean) -> Unit) {
        val input = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            hint = "PIN"
        }
        AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(input).setCancelable(false)
            .setPositiveButton("OK") { _, _ ->
                val ok = input.text.toString() == Prefs.pin
                if (!ok) activity.toast(activity.getString(R.string.wrong_pin))
                onResult(ok)
            }
            .setNegativeButton("Cancelar") { _, _ -> onResult(false) }
            .show()
    }
}
