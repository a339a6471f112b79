package com.renvinor.player

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvinor.player.ui.LoginActivity
import com.renvinor.player.ui.ServerSelectActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ServerSelectTest : AppTest() {
    private fun save(user: String, pass: String) {
        Prefs.loginType = "xtream"; Prefs.dns = stand.base; Prefs.username = user; Prefs.password = pass
        Prefs.saveCurrentServer(); Prefs.logout()
    }

    private fun screen(code: String = "REV123"): Activity {
        Prefs.resellerCode = code
        return open(ServerSelectActivity::class.java)
    }

    private fun rows(a: Activity, n: Int): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.list)
        waitFor { rv.adapter?.itemCount == n }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return (0 until n).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()
    private fun ok(d: Dialog) = button(d, DialogInterface.BUTTON_POSITIVE).performClick()
    private fun shown() = ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) }.orEmpty()

    /** Jobs 4, 5: first run asks the reseller code (list empty meanwhile); invalid asks again, valid registers and loads. */
    @Test fun resellerCode() {
        stand.state.getJSONObject("devices").put(Prefs.deviceId, JSONObject().put("name", "Ana").put("phone", "11912345678"))
        val a = screen("")
        waitFor { a.findViewById<TextView>(R.id.empty).text.startsWith("Nenhum servidor") }
        val first = dialog()
        assertTrue(shown().contains("Código de revenda"))
        answer("XYZ")
        waitFor { toast() == "Código inválido. Tente novamente." && dialog() !== first }
        answer("rev123")
        waitFor { Prefs.gestorCode == "GES1" && a.findViewById<RecyclerView>(R.id.list).adapter?.itemCount == 2 }
        assertEquals("REV123", Prefs.resellerCode)
        assertEquals("REV123", stand.state.getJSONObject("devices").getJSONObject(Prefs.deviceId).getString("code"))
        assertEquals("Ana", Prefs.clientName)
        assertEquals("11912345678", Prefs.clientPhone)
    }

    /** Jobs 5, 10: saved servers first, then the reseller's without duplicates (another M3U URL is no duplicate); "Entrar manualmente" opens login. */
    @Test fun list() {
        save("demo", "demo123")
        Prefs.loginType = "m3u"; Prefs.m3uUrl = "http://b.example/lista.m3u"; Prefs.saveCurrentServer(); Prefs.logout()
        val a = screen()
        assertEquals(listOf("b.example", "Lista M3U • já usado", "demo @ 127.0.0.1", "Usuário/Senha • já usado",
            "Lista Demo", "Lista M3U • servidor"), rows(a, 3).flatMap { texts(it).take(2) })
        click(a, R.id.btnManual)
        assertEquals(LoginActivity::class.java.name, next(a))
    }

    /** Job 6: a failing row logs out with a toast; a working row and the last-server card open MainActivity. */
    @Test fun connect() {
        save("velho", "velho123"); save("demo", "demo123")
        val a = screen()
        val r = rows(a, 3)
        click(r[1], R.id.rowBody)
        waitFor { toast() == "Falha ao conectar em velho @ 127.0.0.1." }
        assertFalse(Prefs.isLogged)
        click(r[2], R.id.rowBody)
        waitForMain(a)
        assertEquals("m3u", Prefs.savedServers()[0].type)
        Prefs.logout()
        val b = screen()
        click(b, R.id.cardLast)
        waitForMain(b)
        assertTrue(Prefs.isLogged)
    }

    /** Job 7: editing a saved server refuses an empty host and stores a valid edit. */
    @Test fun edit() {
        save("demo", "demo123")
        val before = Prefs.savedServers()
        val a = screen()
        click(rows(a, 2)[0], R.id.btnEdit)
        var d = dialog()
        d.findViewById<EditText>(R.id.inEditHost).setText("")
        ok(d)
        waitFor { toast() == "Preencha o servidor/URL" }
        assertEquals(before, Prefs.savedServers())
        click(rows(a, 2)[0], R.id.btnEdit)
        d = dialog()
        field(d).setText("Casa")
        d.findViewById<EditText>(R.id.inEditPass).setText("nova")
        ok(d)
        waitFor { texts(rows(a, 2)[0]).contains("Casa") }
        assertEquals(listOf(Prefs.SavedServer("Casa", "xtream", stand.base, "demo", "nova", "")), Prefs.savedServers())
    }

    /** Job 8: deleting a saved server; deleting the current one also logs out. */
    @Test fun delete() {
        save("velho", "velho123"); save("demo", "demo123")
        val a = screen("REV4K")
        rows(a, 2)
        loginXtream()
        click(rows(a, 2)[1], R.id.btnDel); ok(dialog())
        waitFor { toast() == "Lista excluída." }
        assertTrue(Prefs.isLogged)
        click(rows(a, 1)[0], R.id.btnDel); ok(dialog())
        waitFor { toast() == "Lista excluída. Você foi desconectado." }
        assertFalse(Prefs.isLogged)
        assertTrue(Prefs.savedServers().isEmpty())
    }

    /** Job 9: WhatsApp asked (invalid refused), trial created, GESTOR registration, login. */
    @Test fun trial() {
        Prefs.gestorCode = "GES1"
        val a = screen()
        click(a, R.id.btnTrial); answer("123")
        waitFor { toast() == "WhatsApp inválido" }
        click(a, R.id.btnTrial); answer("(11) 98765-4321")
        waitForMain(a)
        waitFor { Prefs.lastGestorResult.isNotEmpty() }
        assertEquals("11987654321", Prefs.clientPhone)
        assertEquals("teste1", Prefs.username)
        assertTrue(Prefs.lastGestorResult.contains("\"ok\":true"))
        assertEquals("teste1", stand.state.getJSONArray("gestor_clients").getJSONObject(0).getString("username"))
    }

    /** Job 9: with a known phone and no answer from the panel, the "Teste automático" error shows. */
    @Test fun trialOffline() {
        Prefs.clientPhone = "11987654321"
        val a = screen()
        stand.stop()
        click(a, R.id.btnTrial)
        waitFor { shown().any { it.startsWith("Sem resposta do servidor") } }
        assertTrue(shown().contains("Teste automático"))
    }
}
