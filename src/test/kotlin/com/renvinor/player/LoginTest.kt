package com.renvinor.player

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import com.renvinor.player.ui.LoginActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTest() {
    private fun screen() = open(LoginActivity::class.java)
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** Job 11: Xtream refuses empty fields and a wrong password; then finds the DNS, reports the login, saves the server. */
    @Test fun xtream() {
        val a = screen()
        click(a, R.id.btnLogin)
        assertEquals("Preencha usuário e senha", toast())
        type(a, R.id.inUser, "demo"); type(a, R.id.inPass, "errada")
        click(a, R.id.btnLogin)
        waitFor { toast() == "Usuário/senha inválidos ou servidor indisponível." }
        type(a, R.id.inPass, "demo123")
        click(a, R.id.btnLogin)
        waitForMain(a)
        assertEquals(listOf(stand.base, "demo", "demo123"), listOf(Prefs.dns, Prefs.username, Prefs.password))
        assertEquals("demo", Prefs.savedServers()[0].username)
        val devices = stand.state.getJSONObject("devices")
        waitFor { synchronized(stand.state) { devices.optJSONObject(Prefs.deviceId)?.has("last_login") == true } }
        assertEquals("demo", devices.getJSONObject(Prefs.deviceId).getJSONObject("last_login").getString("username"))
    }

    /** Job 12: the M3U tab refuses an empty URL and logs in with a get.php list. */
    @Test fun m3u() {
        val a = screen()
        a.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        click(a, R.id.btnLogin)
        assertEquals("Informe a URL da lista", toast())
        type(a, R.id.inM3u, "${stand.base}/get.php?username=lista&password=lista123&type=m3u_plus")
        click(a, R.id.btnLogin)
        waitForMain(a)
        assertEquals("m3u", Prefs.loginType)
    }

    /** Job 13: "Servidores" lists the config's servers and connects to the chosen one as M3U. */
    @Test fun servers() {
        val a = screen()
        click(a, R.id.btnServers)
        waitFor { ShadowDialog.getLatestDialog() != null }
        val list = (dialog() as AlertDialog).listView
        assertEquals("Lista Pública", list.adapter.getItem(0))
        list.performItemClick(null, 0, 0)
        waitForMain(a)
        assertEquals("m3u", Prefs.loginType)
        assertTrue(Prefs.m3uUrl.contains("username=lista"))
    }

    /** Job 14: the trial logs in once; a second one from the same device shows the panel's refusal. */
    @Test fun trial() {
        val a = screen()
        click(a, R.id.btnTrial)
        waitForMain(a)
        assertEquals("teste1", Prefs.username)
        click(screen(), R.id.btnTrial)
        waitFor { toast() == "Este aparelho já usou o teste grátis." }
    }

    /** Job 15: the panel's default DNS and cached config, the show-password box, the privacy link. */
    @Test fun branding() {
        val a = screen()
        waitFor { a.findViewById<EditText>(R.id.inDns).text.toString() == stand.base }
        assertTrue(JSONObject(Prefs.cachedConfig).has("logo_url"))
        val box = a.findViewById<CheckBox>(R.id.chkShowPass)
        val pass = a.findViewById<EditText>(R.id.inPass)
        box.isChecked = true
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pass.inputType)
        box.isChecked = false
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.inputType)
        click(a, R.id.btnPrivacy)
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).nextStartedActivity.action)
    }
}
