package com.renvinor.player

import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.renvinor.player.data.MediaItem
import com.renvinor.player.data.Tmdb
import com.renvinor.player.ui.FutActivity
import com.renvinor.player.ui.MainActivity
import com.renvinor.player.ui.PlayerActivity
import com.renvinor.player.ui.SeriesDetailActivity
import com.renvinor.player.ui.SettingsActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeTest : AppTest() {
    private fun home(): MainActivity { loginXtream(); return open(MainActivity::class.java) }

    private fun seen(v: View): List<String> {
        v.measure(MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        v.layout(0, 0, 3000, 4000)
        return texts(v)
    }

    private fun list(a: Activity) = seen(a.findViewById<RecyclerView>(R.id.grid))
    private fun see(a: Activity, vararg s: String) = waitFor { seen(a.window.decorView).containsAll(s.toList()) }
    private fun view(a: Activity, text: String) = views(a.window.decorView).first { it is TextView && it.text == text }
    private fun tap(a: Activity, text: String) { seen(a.window.decorView); view(a, text).performClick() }
    private fun row(a: Activity, text: String) { seen(a.window.decorView); (view(a, text).parent as View).performClick() }
    private fun nav(a: Activity, id: Int) { a.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = id }

    /** Job 16: classic home lists live, movies on nav_movies, settings on nav_settings, usage guide once. */
    @Test fun classicHome() {
        val a = home()
        assertTrue(texts(dialog().window!!.decorView).contains("Primeiros passos"))
        assertTrue(Prefs.guideShown)
        see(a, "Notícias", "Esportes", "Jornal 24h FHD", "Notícias SD")
        nav(a, R.id.nav_movies)
        see(a, "Ação", "Comédia", "Duna (2021) 4K")
        nav(a, R.id.nav_settings)
        assertEquals(SettingsActivity::class.java.name, next(a))
        val shown = ShadowDialog.getShownDialogs().size
        open(MainActivity::class.java)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    /** Job 16: uni home rows without adult category, hero with TMDB art and overview, expiry, movies tab, search and fut tab. */
    @Test fun uniHome() {
        Prefs.theme = "uni"
        val a = home()
        see(a, "Notícias", "Esportes", "Jornal 24h FHD", "Futebol 4K")
        assertFalse(seen(a.window.decorView).contains("Adultos +18"))
        assertEquals("Jornal 24h FHD", a.findViewById<TextView>(R.id.heroTitle).text.toString())
        assertEquals("Válido até 01/01/2100", a.findViewById<TextView>(R.id.tvExpiry).text.toString())
        click(a, R.id.tabMovies)
        see(a, "Ação", "Comédia", "Duna (2021) 4K", "Riso Solto")
        assertEquals("Duna (2021) 4K", a.findViewById<TextView>(R.id.heroTitle).text.toString())
        val overview = a.findViewById<TextView>(R.id.heroSub)
        waitFor { overview.text.startsWith("Um jovem herdeiro") }
        waitFor { a.findViewById<ImageView>(R.id.heroImg).drawable != null }
        click(a, R.id.tabSearch)
        answer("r")
        assertFalse(seen(a.window.decorView).contains("Resultados: r"))
        click(a, R.id.tabSearch)
        answer("riso")
        see(a, "Resultados: riso", "Riso Solto")
        assertNull(Tmdb.fetch("Riso Solto", false, "chave-demo"))
        waitFor { true }
        assertEquals("Riso Solto" to "", a.findViewById<TextView>(R.id.heroTitle).text.toString() to overview.text.toString())
        assertFalse(seen(a.window.decorView).contains("Duna (2021) 4K"))
        click(a, R.id.tabFut)
        assertEquals(FutActivity::class.java.name, next(a))
    }

    /** Job 17: search finds an item; quality filter narrows the list or shows all with a notice. */
    @Test fun searchAndQuality() {
        val a = home()
        see(a, "Jornal 24h FHD", "Notícias SD")
        tap(a, "SD")
        waitFor { list(a).filter { it.length > 1 } == listOf("Notícias SD") }
        assertEquals("sd", Prefs.techChoice)
        tap(a, "4K")
        see(a, "Nenhum canal marcado como 4K. Mostrando todos.", "Jornal 24h FHD", "Notícias SD")
        a.findViewById<TextView>(R.id.search).text = "fute"
        waitFor { list(a).contains("Futebol 4K") }
        assertFalse(list(a).contains("Notícias SD"))
    }

    /** Job 17: a late answer to an earlier category tap or search does not replace the list of the latest one. */
    @Test fun lateAnswersDropped() {
        val a = home()
        see(a, "Jornal 24h FHD", "Notícias SD")
        for (earlier in listOf({ tap(a, "Esportes") }, { a.findViewById<TextView>(R.id.search).text = "fute" })) {
            synchronized(stand.state) {
                earlier()
                tap(a, "Notícias")
                waitFor { true }
            }
            Thread.sleep(500)
            waitFor { true }
            assertEquals(listOf("Jornal 24h FHD", "Notícias SD"), list(a).filter { it.length > 1 })
        }
    }

    /** Job 17: a device under REV4K gets its quality from the panel: bar hidden, only FHD items. */
    @Test fun panelLocksQuality() {
        stand.state.getJSONObject("devices").put(Prefs.deviceId, JSONObject().put("code", "REV4K"))
        val a = home()
        waitFor { a.findViewById<View>(R.id.techBar).visibility == View.GONE && list(a).contains("Jornal 24h FHD") }
        assertFalse(list(a).contains("Notícias SD"))
        assertEquals("fhd", Prefs.panelQuality)
    }

    /** Job 17: the adult category asks the PIN; wrong PIN blocks, "0000" shows its items. */
    @Test fun adultCategoryPin() {
        val a = home()
        see(a, "Jornal 24h FHD")
        tap(a, "Adultos +18")
        answer("1234")
        see(a, "Conteudo bloqueado")
        assertFalse(list(a).contains("Canal XXX"))
        tap(a, "Adultos +18")
        answer("0000")
        waitFor { list(a).contains("Canal XXX") }
    }

    /** Job 17: a starred item is listed in Favoritos; a played item is listed in Continuar. */
    @Test fun favouritesAndContinue() {
        val a = home()
        see(a, "Jornal 24h FHD", "Notícias SD")
        seen(a.window.decorView)
        (view(a, "Jornal 24h FHD").parent as View).findViewById<View>(R.id.fav).performClick()
        assertEquals(listOf("101"), Prefs.favItems().map { it.id })
        row(a, "Notícias SD")
        launched(a, PlayerActivity::class.java)
        tap(a, "⭐ Favoritos")
        waitFor { list(a).filter { it.length > 1 } == listOf("Jornal 24h FHD") }
        tap(a, "▶ Continuar")
        waitFor { list(a).filter { it.length > 1 } == listOf("Notícias SD") }
    }

    /** Job 18: series opens with a tab per season, episodes in order; an episode plays its URL. */
    @Test fun seriesSeasons() {
        val a = home()
        nav(a, R.id.nav_series)
        see(a, "Casa Antiga")
        row(a, "Casa Antiga")
        val s = launched(a, SeriesDetailActivity::class.java)
        val tabs = s.findViewById<TabLayout>(R.id.seasonTabs)
        waitFor { tabs.tabCount == 2 }
        assertEquals(listOf("Temporada 1", "Temporada 2"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        val eps = s.findViewById<RecyclerView>(R.id.episodes)
        assertEquals(listOf("E1 · Começo", "E2 · Segredo"), seen(eps))
        tap(s, "E1 · Começo")
        val p = shadowOf(s).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, p.component?.className)
        assertTrue(p.getStringExtra("url")!!.endsWith("/series/demo/demo123/30011.mp4"))
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf("E1 · Retorno", "E2 · Volta"), seen(eps))
    }

    /** Job 19: the player shows the name, records it for Continuar and shows the channel's EPG. */
    @Test fun playerLive() {
        loginXtream()
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = stand.base + "/live/demo/demo123/101.ts"
        PlayerActivity.play(a, "101", "Jornal 24h FHD", url, "live", "1")
        val p = launched(a, PlayerActivity::class.java)
        assertEquals("Jornal 24h FHD", p.findViewById<TextView>(R.id.ovTitle).text.toString())
        assertEquals(Triple("101", "Jornal 24h FHD", url), Prefs.recentItems().first())
        val sub = p.findViewById<TextView>(R.id.sub)
        waitFor { sub.text.isNotEmpty() }
        listOf("Jornal da Noite", "Debate Ao Vivo", "Resumo do Dia").forEach { assertTrue(sub.text.contains(it)) }
    }

    /** Jobs 17-18 with the server unreachable: no categories notice, no episodes toast. */
    @Test fun offline() {
        stand.stop()
        val a = home()
        val none = "Sem categorias. Toque em atualizar (puxe para baixo) ou troque de servidor em Ajustes."
        see(a, none)
        SeriesDetailActivity.open(a, MediaItem("2001", "Casa Antiga", "", "", "20", "series"))
        launched(a, SeriesDetailActivity::class.java)
        waitFor { toast() == "Nenhum episódio encontrado." }
        assertEquals(none, a.findViewById<TextView>(R.id.empty).text.toString())
    }
}
