/*
 * Drives SettingsActivity and the screens it launches under Robolectric, checking each button
 * against the in-memory HTTP server held in stand and the values left in Prefs. Each test opens a
 * fresh settings screen and acts through clicks, PIN answers and dialog buttons. It then waits
 * with waitFor for the asynchronous result before asserting on view text, toasts, started intents
 * or Prefs. Several tests edit stand.state before a click so that the next request sees the
 * change. Others stop stand partway to reach the failure paths, so those steps must come after the
 * successful checks, because nothing in these tests starts the server again.
 */
package com.renvinor.player

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import com.renvinor.player.ui.ContactActivity
import com.renvinor.player.ui.FutActivity
import com.renvinor.player.ui.LoginActivity
import com.renvinor.player.ui.ServerSelectActivity
import com.renvinor.player.ui.SettingsActivity
import com.renvinor.player.ui.SpeedTestActivity
import com.renvinor.player.util.UpdateChecker
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {
    /**
     * Each call opens a new activity, so a test that works on one screen throughout keeps the
     * instance it gets back.
     */
    private fun settings(): SettingsActivity = open(SettingsActivity::class.java)
    /**
     * Reads the shown text as a plain String so that assertions compare exact text, line breaks
     * included.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun press(which: Int) {
        button(dialog(), which).performClick()
        // The condition is already true, so waitFor returns at its first check; the call only adds
        // whatever waitFor does around a check before the test reads the click's result.
        waitFor { true }
    }

    /**
     * Waits for a showing dialog that is not old. With null, any showing dialog qualifies; with
     * the dialog that was just dismissed, it keeps waiting until a second one appears.
     */
    private fun newDialog(old: Any?) = waitFor { ShadowDialog.getLatestDialog().let { it != null && it !== old && it.isShowing } }

    /**
     * Waits a fixed 800 ms of wall time, for checks whose expected result is that nothing appears,
     * which waiting on a condition cannot show.
     */
    private fun settle() {
        val end = System.currentTimeMillis() + 800
        waitFor { System.currentTimeMillis() > end }
    }

    /** Jobs 21, 25: account, version and device id; the GESTOR diagnostics dialog. */
    @Test fun accountAndGestorDiagnostics() {
        // The expiry and connection counts asserted below depend on the account that loginXtream
        // logs into.
        loginXtream()
        Prefs.resellerCode = "REV123"
        Prefs.lastGestorResult = "{\"ok\":true,\"id\":7}"
        val a = settings()
        // The account text fills in after a request, so the test waits for its last line before
        // comparing the whole text.
        waitFor { "Conectadas" in text(a, R.id.account) }
        assertTrue(text(a, R.id.account).endsWith("Válido até: 01/01/2100\nConectadas: 1 de 2"))
        assertEquals("Versao 1.0.0 (1)", text(a, R.id.version))
        assertEquals("ID do aparelho: ${Prefs.deviceId}", text(a, R.id.txtDeviceId))
        click(a, R.id.btnGestorDebug)
        // Joins the text of every view in the dialog's window so that both values can be found
        // whichever view holds them.
        val msg = texts(dialog().window!!.decorView).joinToString("\n")
        assertTrue("REV123" in msg && "{\"ok\":true,\"id\":7}" in msg)
    }

    /** Jobs 22, 23: theme and parental switches behind the PIN; a wrong PIN undoes the switch. */
    @Test fun switchesBehindPin() {
        val a = settings()
        val theme = a.findViewById<CompoundButton>(R.id.swTheme)
        theme.performClick()
        // A wrong PIN must leave the switch unchecked and Prefs.theme at its empty default.
        answer("1111")
        assertEquals("PIN incorreto", toast())
        assertFalse(theme.isChecked)
        assertEquals("", Prefs.theme)
        a.findViewById<CompoundButton>(R.id.swParental).performClick()
        answer("0000")
        // Parental control starts enabled, so a click with the right PIN turns it off.
        assertFalse(Prefs.parentalEnabled)
        assertEquals("Conteúdo adulto liberado", toast())
        // The same theme switch, retried with the right PIN, now stores "uni".
        theme.performClick()
        answer("0000")
        assertEquals("uni", Prefs.theme)
    }

    /** Job 24: change PIN: wrong current PIN, too short or too long new PIN, then a valid one. */
    @Test fun changePin() {
        click(settings(), R.id.btnPin)
        // The flow asks again after each failure instead of closing. A wrong current PIN is
        // followed by a retry with 0000, and each rejected new PIN by another prompt.
        answer("9999")
        assertEquals("Senha atual incorreta", toast())
        answer("0000")
        answer("123")
        assertEquals("Senha invalida", toast())
        // A nine-digit PIN is also refused: the stored PIN stays 0000 even though no toast is
        // checked. Three digits fail, nine fail and six are accepted.
        answer("123456789")
        assertEquals("0000", Prefs.pin)
        answer("123456")
        assertEquals("Senha salva", toast())
        assertEquals("123456", Prefs.pin)
    }

    /** Job 26: support shows the reseller's contact and opens WhatsApp; with the panel down, no contact. */
    @Test fun support() {
        Prefs.resellerCode = "REV123"
        val a = settings()
        click(a, R.id.btnSupport)
        val c = launched(a, ContactActivity::class.java)
        waitFor { "WhatsApp" in text(c, R.id.msgBody) }
        // The contact comes from reseller REV123 in stand's data.
        assertEquals("Suporte Revenda Demo\nWhatsApp: +5511999990000", text(c, R.id.msgBody))
        click(c, R.id.btnWhats)
        // The link keeps only the digits: the "+" of the shown number is dropped.
        assertEquals("https://wa.me/5511999990000", shadowOf(c).nextStartedActivity.dataString)
        // With the server stopped, a newly opened ContactActivity gets no contact, shows the
        // fallback text and hides the WhatsApp button.
        stand.stop()
        val d = open(ContactActivity::class.java)
        waitFor { text(d, R.id.msgBody) == "Contato do suporte indisponível." }
        assertFalse(d.findViewById<View>(R.id.btnWhats).isShown)
    }

    /** Job 27: the speed test shows Mbit/s, and the failure text with the panel down. */
    @Test fun speedTest() {
        val a = settings()
        click(a, R.id.btnSpeed)
        val s = launched(a, SpeedTestActivity::class.java)
        waitFor { "Medindo" !in text(s, R.id.sub) }
        // Digits with either a dot or a comma are accepted, so the check does not depend on the
        // decimal separator.
        assertTrue(text(s, R.id.sub).matches(Regex("[\\d.,]+ Mbit/s")))
        stand.stop()
        // Reloading after the stop must replace the measured speed with the failure text.
        click(s, R.id.btnReload)
        waitFor { "Medindo" !in text(s, R.id.sub) }
        assertEquals("Falha no teste. Tente de novo.", text(s, R.id.sub))
    }

    /** Job 28: games open BuildConfig.FUT_URL in the WebView. */
    @Test fun games() {
        val a = settings()
        click(a, R.id.btnJogos)
        assertEquals(BuildConfig.FUT_URL, shadowOf(launched(a, FutActivity::class.java).findViewById<WebView>(R.id.web)).lastLoadedUrl)
    }

    /** Job 29: panel colours, "Sincronizar" applying a changed colour, and its failure. */
    @Test fun coloursAndSync() {
        val a = settings()
        val root = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        fun bg() = (root.background as? ColorDrawable)?.color
        // The background colour arrives from the panel's config after the screen opens, hence the
        // wait before comparing.
        waitFor { bg() == Color.parseColor("#101018") }
        val grad = (a.findViewById<View>(R.id.btnSpeed).background as GradientDrawable).colors
        // The speed button's background is a two-stop gradient in exactly this colour order.
        assertArrayEquals(intArrayOf(Color.parseColor("#7C4DFF"), Color.parseColor("#22D3EE")), grad)
        // Changing stand's config here does not alter the screen by itself; only Sincronizar
        // fetches it and repaints the background.
        stand.state.getJSONObject("config").put("bg_color", "#203040")
        click(a, R.id.btnSincronizar)
        waitFor { toast() == "Sincronizado com sucesso." }
        assertEquals(Color.parseColor("#203040"), bg())
        stand.stop()
        // The same button, with the server stopped, must give the failure toast.
        click(a, R.id.btnSincronizar)
        waitFor { toast() == "Falha ao sincronizar. Tente novamente." }
    }

    /** Job 30: none published, up to date, optional update dismissed with "Depois", cooldown and silent check. */
    @Test fun updateOptionalAndDismissal() {
        val a = settings()
        // The update table is re-serialised on every update request, so each edit below changes
        // the very next answer.
        val up = stand.state.getJSONObject("update")
        click(a, R.id.btnUpdate)
        waitFor { toast() == "Nenhuma atualização publicada no painel." }
        // Active, but with no higher version code than the installed build (1, as the version line
        // shows), so the check reports up to date.
        up.put("active", true)
        click(a, R.id.btnUpdate)
        waitFor { toast() == "Você já está na versão mais recente." }
        // Version code 2 is above the installed 1, so the optional-update dialog appears.
        up.put("version_code", 2).put("version_name", "2.0.0")
        click(a, R.id.btnUpdate)
        newDialog(null)
        val d = dialog()
        assertTrue("Atualização disponível (v2.0.0)" in texts(d.window!!.decorView))
        press(BUTTON_NEGATIVE)
        val hour = 3_600_000L
        // Dismissal is kept per version and per window: version 2, dismissed moments ago, counts
        // as dismissed within 6 h, while version 3 was never dismissed.
        assertTrue(UpdateChecker.wasDismissed(2, 6 * hour))
        assertFalse(UpdateChecker.wasDismissed(3, 6 * hour))
        // A silent check while the dismissal is still fresh must not show the dialog. Nothing is
        // awaited here, so settle gives it time to fail visibly.
        UpdateChecker.check(a, true)
        settle()
        assertFalse(dialog().isShowing)
        // Moving the dismissal time back 7 h puts it past the 6 h window, so the next silent check
        // must show a new dialog, distinct from d.
        Prefs.updateDismissAt -= 7 * hour
        assertFalse(UpdateChecker.wasDismissed(2, 6 * hour))
        UpdateChecker.check(a, true)
        newDialog(d)
    }

    /** Job 30: a forced update cannot be cancelled; "Atualizar agora" downloads the APK and opens the installer. */
    @Test fun updateForcedInstall() {
        val a = settings()
        stand.state.getJSONObject("update").put("active", true).put("version_code", 2).put("force", true)
        click(a, R.id.btnUpdate)
        newDialog(null)
        // A forced update dialog cannot be dismissed with back or an outside tap.
        assertFalse(shadowOf(dialog()).isCancelable)
        press(BUTTON_POSITIVE)
        var i: Intent? = null
        // nextStartedActivity removes the intent from Robolectric's queue, so the first non-null
        // one is captured in i for the checks below.
        waitFor { shadowOf(a).nextStartedActivity?.also { i = it } != null }
        assertEquals(Intent.ACTION_VIEW, i!!.action)
        assertEquals("application/vnd.android.package-archive", i!!.type)
        // The installer receives a content URI through the app's FileProvider authority rather
        // than a file path.
        assertEquals("content", i!!.data!!.scheme)
        assertEquals("com.renvinor.player.fileprovider", i!!.data!!.authority)
        // The /app.apk route serves exactly 100 KiB, so this size shows that the whole download
        // reached cacheDir/update.apk.
        assertEquals(100 * 1024L, File(a.cacheDir, "update.apk").length())
    }

    /** Job 31: logout only after confirmation, privacy link, change server. */
    @Test fun logoutPrivacyServer() {
        loginXtream()
        val a = settings()
        click(a, R.id.btnLogout)
        // Cancelling the logout confirmation must keep the login and start no activity.
        press(BUTTON_NEGATIVE)
        assertTrue(Prefs.isLogged)
        assertNull(next(a))
        click(a, R.id.btnLogout)
        press(BUTTON_POSITIVE)
        assertFalse(Prefs.isLogged)
        assertEquals(LoginActivity::class.java.name, next(a))
        click(a, R.id.btnPrivacy)
        val p = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, p.action)
        assertEquals("https", p.data!!.scheme)
        // The logout above cleared the login, so the test logs in again to show that changing the
        // server logs out too.
        loginXtream()
        click(a, R.id.btnServer)
        assertFalse(Prefs.isLogged)
        assertEquals(ServerSelectActivity::class.java.name, next(a))
    }
}
