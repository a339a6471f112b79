package com.renvinor.player

import android.content.Intent
import com.renvinor.player.data.M3uParser
import com.renvinor.player.data.MediaItem
import com.renvinor.player.data.Session
import com.renvinor.player.ui.SplashActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class DataTest : AppTest() {
    private val seasonOrder = listOf(1 to 1, 1 to 2, 2 to 1, 2 to 2)

    /** Job 20: Session over Xtream — categories, content, episodes in season/episode order, decoded EPG, search; credentials with URL characters. */
    @Test fun sessionOverXtream() {
        loginXtream()
        val live = Session.categories("live")
        assertEquals(listOf("Notícias", "Esportes", "Adultos +18"), live.map { it.name })
        assertEquals(listOf(false, false, true), live.map { it.adult })
        val news = Session.content("live", "1")
        assertEquals(listOf("Jornal 24h FHD", "Notícias SD"), news.map { it.name })
        assertEquals("${stand.base}/live/demo/demo123/101.ts", news[0].url)
        val eps = Session.episodes(MediaItem("2001", "Casa Antiga", "", "", "20", "series"))
        assertEquals(listOf("Começo", "Segredo", "Retorno", "Volta"), eps.map { it.title })
        assertEquals(seasonOrder, eps.map { it.season to it.episodeNum })
        assertEquals(listOf("Jornal da Noite", "Debate Ao Vivo", "Resumo do Dia"), Session.epg("101").map { it.title })
        assertEquals(listOf("Duna (2021) 4K"), Session.search("movie", "DUNA").map { it.name })
        assertEquals(4102444800L, Prefs.expiry)
        stand.state.getJSONObject("accounts").put("ana&bia", JSONObject().put("password", "a+b #1").put("exp_date", 4070908800L))
        loginXtream("ana&bia", "a+b #1")
        assertEquals(4070908800L, Prefs.expiry)
        val url = Session.content("live", "1")[0].url
        assertEquals(200, OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.code })
    }

    /** Job 20: an M3U list — group-title categories, type by URL, adult flag, SxxEyy episodes, search; non-lists refused. */
    @Test fun sessionOverM3u() {
        Prefs.loginType = "m3u"
        Prefs.m3uUrl = "${stand.base}/get.php?username=lista&password=lista123&type=m3u_plus"
        assertTrue(Session.start())
        val live = Session.categories("live")
        assertEquals(listOf("Notícias", "Esportes", "Adultos +18"), live.map { it.name })
        assertTrue(live[2].adult && Session.content("live", "Adultos +18").single().adult)
        val movies = Session.content("movie", "Ação")
        assertEquals(listOf("Duna (2021) 4K", "Missão Final HD"), movies.map { it.name })
        assertTrue(movies.all { it.type == "movie" } && Session.content("live", "Esportes").all { it.type == "live" })
        val casa = Session.content("series", "Drama").first { it.name.startsWith("Casa Antiga") }
        assertEquals(seasonOrder, Session.episodes(casa).map { it.season to it.episodeNum })
        assertEquals(listOf("Riso Solto"), Session.search("movie", "riso").map { it.name })
        assertFalse(M3uParser("${stand.api}?action=update").load())
        assertFalse(M3uParser("${stand.base}/get.php?username=velho&password=velho123").load())
    }

    /** Prefs: the current server saved once and first, updated, removed; logout keeps the list. */
    @Test fun savedServerRules() {
        Prefs.loginType = "xtream"; Prefs.dns = "http://a.example"; Prefs.username = "u"; Prefs.password = "p"
        Prefs.saveCurrentServer()
        Prefs.saveCurrentServer()
        Prefs.loginType = "m3u"; Prefs.m3uUrl = "http://b.example/lista.m3u"
        Prefs.saveCurrentServer()
        val (m3u, xtream) = Prefs.savedServers()
        assertEquals(listOf("m3u", "xtream"), listOf(m3u.type, xtream.type))
        Prefs.updateSavedServer(xtream, xtream.copy(name = "Casa"))
        Prefs.loginType = "xtream"
        Prefs.saveCurrentServer()
        assertEquals(listOf("Casa", "b.example"), Prefs.savedServers().map { it.name })
        Prefs.removeSavedServer("m3u", "", "", "http://b.example/lista.m3u")
        Prefs.logout()
        assertFalse(Prefs.isLogged)
        assertEquals(listOf("Casa"), Prefs.savedServers().map { it.name })
    }

    /** Job 3: a boot action starts SplashActivity only when the panel's autostart is on and its autoApp is "tv". */
    @Test fun bootAutostart() {
        val app = RuntimeEnvironment.getApplication()
        val device = JSONObject().put("autostart", true).put("app", "outro")
        stand.state.getJSONObject("devices").put(Prefs.deviceId, device)
        fun send(action: String) = app.sendBroadcast(Intent(action).setClass(app, BootReceiver::class.java))
        send(Intent.ACTION_BOOT_COMPLETED)
        waitFor { Prefs.autoApp == "outro" }
        Thread.sleep(200)
        waitFor { true }
        assertNull(shadowOf(app).nextStartedActivity)
        device.put("app", "tv")
        send(Intent.ACTION_SCREEN_ON)
        waitFor { true }
        assertEquals("outro", Prefs.autoApp)
        send("android.intent.action.QUICKBOOT_POWERON")
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        device.put("autostart", false)
        send(Intent.ACTION_BOOT_COMPLETED)
        waitFor { !Prefs.autostart }
        Thread.sleep(200)
        waitFor { true }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** Job 1: an uncaught crash's stack trace is kept in Prefs.lastCrash. */
    @Test fun crashIsStored() {
        Thread { throw IllegalStateException("falha de teste") }.apply { start(); join() }
        assertTrue(Prefs.lastCrash.startsWith("java.lang.IllegalStateException: falha de teste"))
    }
}
