package com.renvinor.player.util

import android.app.Activity
import android.widget.Toast

import com.renvinor.player.Prefs
import com.renvinor.player.R

/** Mostra uma mensagem curta. */
fun Activity.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
@JvmName("toastIn") fun toast(activity: Activity, msg: String) = activity.toast(msg)

/** Aplica o tema escolhido nas preferências. */
fun Activity.applyChosenTheme() {
    when (Prefs.theme) {
        "modern" -> setTheme(R.style.Theme_ODJ_Modern)
        else -> setTheme(R.style.Theme_ODJ)
    }
}

/** Parser de cor seguro com fallback quando o texto não é uma cor válida. */
fun parseColor(hex: String, fallback: Int = android.graphics.Color.parseColor("#22D3EE")): Int =
    try { android.graphics.Color.parseColor(hex) } catch (_: Exception) { fallback }

/** Pulso suave e contínuo de escala no botão. */
fun android.view.View.pulseButton() {
    val sx = android.animation.PropertyValuesHolder.ofFloat("scaleX", 1f, 1.035f, 1f)
    val sy = android.animation.PropertyValuesHolder.ofFloat("scaleY", 1f, 1.035f, 1f)
    android.animation.ObjectAnimator.ofPropertyValuesHolder(this, sx, sy).apply {
        duration = 1700
        repeatCount = android.animation.ObjectAnimator.INFINITE
        start()
    }
}

/** Liga aumento animado + anel da cor de foco em todo item navegável da árvore. */
fun enableFocusAnim(root: android.view.View) {
    if (root is android.view.ViewGroup) for (i in 0 until root.childCount) enableFocusAnim(root.getChildAt(i))
    if (!root.isFocusable && !root.isClickable) return
    if (!root.isFocusable) root.isFocusable = true
    val prevListener = root.onFocusChangeListener
    // Guarda o background original
    if (root.getTag(R.id.original_bg) == null) root.setTag(R.id.original_bg, root.background)
    root.setOnFocusChangeListener { v, hasFocus ->
        v.animate().scaleX(if (hasFocus) 1.04f else 1f).scaleY(if (hasFocus) 1.04f else 1f).setDuration(130).start()
        v.elevation = if (hasFocus) 12f else 0f
        val d = v.resources.displayMetrics.density
        if (hasFocus) {
            // Adiciona a borda sobre o background original.
            val origBg = v.getTag(R.id.original_bg) as? android.graphics.drawable.Drawable
            val ring = android.graphics.drawable.GradientDrawable().apply {
                setColor(android.graphics.Color.TRANSPARENT)
                setStroke((4 * d).toInt(), parseColor(Prefs.focusColor))
                cornerRadius = 16 * d
            }
            v.background = if (origBg != null) android.graphics.drawable.LayerDrawable(arrayOf(origBg, ring)) else ring
        } else {
            // Restaura o background original (remove a borda)
            val origBg = v.getTag(R.id.original_bg) as? android.graphics.drawable.Drawable
            if (origBg != null) v.background = origBg
            else v.background = null
        }
        prevListener?.onFocusChange(v, hasFocus)
    }
}

/** Diálogo mostrado uma única vez, com o usuário logado, explicando busca e ajustes. */
fun showUsageGuide(a: androidx.appcompat.app.AppCompatActivity) {
    if (Prefs.guideShown || !Prefs.isLogged) return
    Prefs.guideShown = true
    try {
        androidx.appcompat.app.AlertDialog.Builder(a)
            .setTitle("Primeiros passos")
            .setMessage(
                "\uD83D\uDD0D Buscar por nome:\nToque na lupa (ou no campo de busca) e digite o nome do canal, filme ou série.\n\n" +
                "\u2699 Configurações:\nToque na engrenagem / aba Ajustes para trocar de servidor, definir o PIN parental, sincronizar e mais."
            )
            .setPositiveButton("Entendi", null)
            .setCancelable(true)
            .show()
    } catch (_: Exception) {}
}
