/*
 * Builds the home screen in one of two layouts, chosen by Prefs.theme at creation. With "uni", the
 * binding is kept in uni and the flow runs through several steps. loadType fetches the categories
 * and items of one content type, showRows renders them as nested horizontal lists, and choose
 * fills the highlight area. open then asks for the PIN on adult items before play hands off to the
 * series or player screen. Otherwise a bottom navigation swaps ContentFragment instances in
 * R.id.overlay. Both layouts then show the usage guide and run the update check.
 */
package com.renvinor.player.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renvinor.player.Prefs
import com.renvinor.player.R
import com.renvinor.player.data.Api
import com.renvinor.player.data.MediaItem
import com.renvinor.player.data.Session
import com.renvinor.player.data.Tmdb
import com.renvinor.player.databinding.ActivityUniHomeBinding
import com.renvinor.player.util.Bg
import com.renvinor.player.util.UpdateChecker
import com.renvinor.player.util.applyChosenTheme
import com.renvinor.player.util.enableFocusAnim
import com.renvinor.player.util.showUsageGuide
import com.renvinor.player.util.toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Home. Tema "uni": abas no topo, fileiras de categorias com seus itens e o destaque do item escolhido.
 * Outros temas: navegação inferior com as abas de conteúdo (ContentFragment) e os ajustes.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Non-null only in the uni layout. clock, showRows and choose return early when it is null, so
     * they do nothing in the classic layout.
     */
    private var uni: ActivityUniHomeBinding? = null
    /**
     * Content type of the tab last requested. loadType discards results for any other type, and
     * search and sync reuse this value.
     */
    private var type = "live"
    /**
     * Empty until the config fetch in setupUni returns. While it is empty, choose shows only the
     * item's name.
     */
    private var tmdbKey = ""
    /**
     * Writes the time as HH:mm and reposts itself every 30 000 ms. onDestroy removes the pending
     * post so the loop stops with the activity.
     */
    private val clock = object : Runnable {
        override fun run() {
            val b = uni ?: return
            b.tvClock.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
            b.root.postDelayed(this, 30_000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyChosenTheme()
        super.onCreate(savedInstanceState)
        // savedInstanceState is null only on a fresh start. After recreation the fragment manager
        // restores the previous fragment, so the first showType is skipped.
        if (Prefs.theme == "uni") setupUni() else setupClassic(savedInstanceState == null)
        showUsageGuide(this)
        UpdateChecker.check(this, true)
    }

    override fun onDestroy() {
        uni?.root?.removeCallbacks(clock)
        super.onDestroy()
    }

    private fun setupClassic(first: Boolean) {
        setContentView(R.layout.activity_main)
        // Returning false for settings and favorites leaves the current tab highlighted, since
        // these open a screen or dialog instead of swapping content.
        findViewById<BottomNavigationView>(R.id.bottomNav).setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_settings -> { startActivity(Intent(this, SettingsActivity::class.java)); false }
                R.id.nav_fav -> { showFavorites(); false }
                R.id.nav_movies -> showType("movie")
                R.id.nav_series -> showType("series")
                else -> showType("live")
            }
        }
        if (first) showType("live")
    }

    private fun showType(t: String): Boolean {
        // replace removes whatever fragment the overlay held, so only one content type is shown at
        // a time.
        supportFragmentManager.beginTransaction().replace(R.id.overlay, ContentFragment.new(t)).commit()
        return true
    }

    private fun showFavorites() {
        val favs = Prefs.favItems()
        if (favs.isEmpty()) { toast("Nenhum favorito ainda."); return }
        AlertDialog.Builder(this).setTitle(getString(R.string.favorites))
            .setItems(favs.map { it.name }.toTypedArray()) { _, i -> open(favs[i]) }.show()
    }

    private fun setupUni() {
        val b = ActivityUniHomeBinding.inflate(layoutInflater)
        uni = b
        setContentView(b.root)
        enableFocusAnim(b.root)
        b.adVideo.visibility = View.GONE
        b.rows.layoutManager = LinearLayoutManager(this)
        // Prefs.expiry is in seconds, hence the * 1000 for Date. A value of 0 or below leaves the
        // line empty.
        b.tvExpiry.text = if (Prefs.expiry > 0)
            "Válido até " + SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(Prefs.expiry * 1000)) else ""
        b.tabLive.setOnClickListener { loadType("live") }
        b.tabMovies.setOnClickListener { loadType("movie") }
        b.tabSeries.setOnClickListener { loadType("series") }
        b.tabFav.setOnClickListener { showRows(listOf(getString(R.string.favorites) to Prefs.favItems()), "Nenhum favorito ainda.") }
        b.tabSearch.setOnClickListener { askSearch() }
        b.tabFut.setOnClickListener { startActivity(Intent(this, FutActivity::class.java)) }
        b.tabSettings.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        b.tabSync.setOnClickListener { sync() }
        // Runs once directly so the time shows immediately; the runnable then schedules its own
        // repeats.
        clock.run()
        Bg.run({ Api.fetchConfig() }) { cfg -> tmdbKey = cfg?.tmdbKey ?: "" }
        loadType("live")
    }

    /** Uma fileira por categoria do tipo; com o controle parental ligado as categorias adultas não aparecem. */
    private fun loadType(t: String) {
        type = t
        uni?.loading?.visibility = View.VISIBLE
        // One Session.content call per category that survives the parental filter, all inside the
        // Bg.run block. The type == t check drops the result if another tab was picked while it
        // ran.
        Bg.run({
            Session.categories(t).filter { !(it.adult && Prefs.parentalEnabled) }.map { it.name to Session.content(t, it.id) }
        }) { rows -> if (type == t) showRows(rows) }
    }

    private fun showRows(rows: List<Pair<String, List<MediaItem>>>, emptyText: String = "Nada por aqui ainda.") {
        val b = uni ?: return
        // Rows with no items are dropped, so the empty text appears when there are no rows or
        // every row is empty.
        val shown = rows.filter { it.second.isNotEmpty() }
        b.loading.visibility = View.GONE
        b.empty.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        b.empty.text = emptyText
        // Each outer row builds its own horizontal RecyclerView with a fresh ViewAdapter every
        // time it is bound.
        b.rows.adapter = ViewAdapter(shown, R.layout.item_uni_row) { v, row ->
            v.findViewById<TextView>(R.id.rowTitle).text = row.first
            v.findViewById<RecyclerView>(R.id.rowRv).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = ViewAdapter(row.second, R.layout.item_uni_poster) { p, item ->
                    p.findViewById<TextView>(R.id.ptitle).text = item.name
                    if (item.cover.isNotEmpty()) Glide.with(p).load(item.cover).into(p.findViewById<ImageView>(R.id.poster))
                    // Moving focus onto a poster updates the highlight without opening the item. A
                    // click updates the highlight and also opens the item.
                    p.setOnFocusChangeListener { _, focused -> if (focused) choose(item) }
                    p.setOnClickListener { choose(item); open(item) }
                }
            }
        }
        // Highlights the first item of the first non-empty row, so the area is filled before
        // anything gets focus.
        shown.firstOrNull()?.second?.firstOrNull()?.let { choose(it) }
    }

    /** Destaque: nome do item e, quando o painel dá a chave do TMDB, a arte e a sinopse. */
    private fun choose(item: MediaItem) {
        val b = uni ?: return
        b.heroTitle.text = item.name
        b.heroSub.text = ""
        val key = tmdbKey
        // Live channels, or a missing key, show just the name, and the subtitle stays cleared.
        if (key.isEmpty() || item.type == "live") return
        // The callback checks that the title still shows this item's name, so a late reply for an
        // item the user has moved away from does not overwrite the current highlight. A null info
        // leaves the subtitle empty.
        Bg.run({ Tmdb.fetch(item.name, item.type == "series", key) }) { info ->
            if (info == null || b.heroTitle.text != item.name) return@run
            b.heroSub.text = info.overview
            if (info.backdrop.isNotEmpty()) Glide.with(this).load(info.backdrop).into(b.heroImg)
        }
    }

    private fun open(item: MediaItem) {
        // Adult items need the PIN only while parental control is on. A wrong PIN or Cancel plays
        // nothing.
        if (item.adult && Prefs.parentalEnabled) { PinDialog.ask(this) { ok -> if (ok) play(item) }; return }
        play(item)
    }

    /**
     * Series open the episode list instead of playing. Every other type goes to the player with
     * its URL, type and category.
     */
    private fun play(item: MediaItem) {
        if (item.type == "series") SeriesDetailActivity.open(this, item)
        else PlayerActivity.play(this, item.id, item.name, item.url, item.type, item.categoryId)
    }

    private fun askSearch() {
        val input = EditText(this).apply { hint = getString(R.string.search_hint) }
        AlertDialog.Builder(this).setTitle("Buscar").setView(input)
            .setPositiveButton("Buscar") { _, _ ->
                val q = input.text.toString().trim()
                // type is read when OK is pressed, so the search runs in the tab shown at that
                // moment. A query shorter than two characters after trimming does nothing.
                val t = type
                if (q.length >= 2) Bg.run({ Session.search(t, q) }) { showRows(listOf("Resultados: $q" to it), "Nada encontrado.") }
            }
            .setNegativeButton("Cancelar", null).show()
    }

    /** Recarrega o servidor e a aba atual. */
    private fun sync() {
        toast("Sincronizando…")
        // After a successful Session.start the current tab is reloaded. On failure the rows
        // already shown stay as they are.
        Bg.run({ Session.start() }) { ok -> if (ok) loadType(type) else toast("Falha ao sincronizar.") }
    }
}
