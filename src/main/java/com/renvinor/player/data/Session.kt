package com.renvinor.player.data

import android.net.Uri
import com.renvinor.player.Prefs
import org.json.JSONException
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads the playlist for the active server. Xtream gives clean categories/episodes; an M3U
 * playlist is parsed in memory. Everything else (categories by type, content by category) reads
 * from whichever backend is active.
 */
object Session {

    private var xt: XtreamClient? = null
    private var m3u: M3uParser? = null
    @Volatile private var started = false

    // Short in-memory cache of categories and content, so a screen can be re-shown
    // without re-downloading / re-parsing the whole playlist.
    private val catCache = ConcurrentHashMap<String, List<Category>>()
    private val contentCache = ConcurrentHashMap<String, List<MediaItem>>()
    private val cacheTime = ConcurrentHashMap<String, Long>()
    /**
     * 5 minutes = 300,000 ms.
     */
    private const val CACHE_MS = 5 * 60 * 1000L

    /** (Re)load the active server. Returns true if it produced a usable playlist. */
    fun start(): Boolean {
        var ok = false
        if (Prefs.loginType == "xtream") {
            xt = XtreamClient(Prefs.dns, Prefs.username, Prefs.password)
            m3u = null
            // An expiry failure is ignored; the Xtream login still counts as usable.
            try { Prefs.expiry = xt!!.expiryDate() } catch (_: Exception) {}
            ok = true
        } else {
            val p = M3uParser(Prefs.m3uUrl)
            val loaded = p.load()
            // A failed load keeps the previous backend but sets started to false, so the next
            // ensureStarted() retries start().
            if (loaded) {
                m3u = p
                xt = null
                // If the M3U is itself an Xtream get.php link, read the account expiry too.
                Thread { tryExpiryFromM3uUrl(Prefs.m3uUrl) }.start()
                ok = true
            }
        }
        started = ok
        if (ok) clearCache() // server changed -> drop stale categories/content
        return ok
    }

    /** Drop the cached categories/content. */
    fun clearCache() {
        catCache.clear(); contentCache.clear(); cacheTime.clear()
    }

    /** If the M3U download URL is actually an Xtream get.php link, pull the expiry off it. */
    private fun tryExpiryFromM3uUrl(url: String) {
        try {
            val u = Uri.parse(url)
            val un = u.getQueryParameter("username") ?: return
            val pw = u.getQueryParameter("password") ?: return
            val port = if (u.port > 0) ":${u.port}" else ""
            Prefs.expiry = XtreamClient("${u.scheme}://${u.host}$port", un, pw).expiryDate()
        } catch (_: Exception) {}
    }

    /**
     * A key never stored counts as time 0, so it is always stale.
     */
    private fun fresh(k: String) =
        System.currentTimeMillis() - (cacheTime[k] ?: 0L) < CACHE_MS

    @Synchronized // safe to call from several threads concurrently
    fun ensureStarted(): Boolean {
        if (started && (xt != null || m3u != null)) return true
        // Not logged in: nothing is loaded and false is returned.
        return if (Prefs.isLogged) start() else false
    }

    val isXtream: Boolean get() = xt != null

    fun categories(type: String): List<Category> {
        val k = "cat:$type"
        // The cache is checked before ensureStarted(), so a fresh hit needs no backend.
        catCache[k]?.let { if (fresh(k)) return it }
        ensureStarted()
        val res = xt?.categories(type) ?: m3u?.categories(type) ?: emptyList()
        // Empty results are not cached, so the next call asks the backend again.
        if (res.isNotEmpty()) { catCache[k] = res; cacheTime[k] = System.currentTimeMillis() }
        return res
    }

    fun content(type: String, categoryId: String): List<MediaItem> {
        val k = "cnt:$type:$categoryId"
        contentCache[k]?.let { if (fresh(k)) return it }
        ensureStarted()
        val res = xt?.content(type, categoryId) ?: m3u?.content(type, categoryId) ?: emptyList()
        if (res.isNotEmpty()) { contentCache[k] = res; cacheTime[k] = System.currentTimeMillis() }
        return res
    }

    /** Episodes for [item]. Xtream fetches them; M3U derives them from SxxExx names. */
    fun episodes(item: MediaItem): List<Episode> {
        ensureStarted()
        xt?.episodes(item.id)?.let { return it }
        m3u?.let {
            // Strip the season/episode tail (e.g. " S01E01...") so all episodes share the series' base name.
            val base = item.name
                .replace(Regex("\\s*s\\d{1,2}.*", RegexOption.IGNORE_CASE), "")
                .trim()
            return it.seriesEpisodes(base)
        }
        return emptyList()
    }

    /** EPG schedule for a stream — Xtream servers only. Empty if none/unsupported. */
    @Throws(JSONException::class)
    fun epg(streamId: String): List<EpgItem> {
        ensureStarted()
        return xt?.shortEpg(streamId) ?: emptyList()
    }

    /** Every item of a playlist TYPE across all groups. */
    fun allOf(type: String): List<MediaItem> {
        ensureStarted()
        xt?.let { return it.searchAll(type, "") }
        // M3U: concatenate each group, stopping once more than 3000 items are collected.
        val out = mutableListOf<MediaItem>()
        for (c in categories(type)) {
            out.addAll(content(type, c.id))
            // The cap is checked after each group, so the result can exceed 3000 by up to one
            // group's size.
            if (out.size > 3000) break
        }
        return out
    }

    /** Title-contains search within a playlist TYPE. */
    fun search(type: String, query: String): List<MediaItem> {
        ensureStarted()
        xt?.let { return it.searchAll(type, query) }
        // Both sides are lowercased, so matching ignores case; an empty query matches every title.
        val q = query.lowercase()
        val out = mutableListOf<MediaItem>()
        for (c in categories(type)) {
            out.addAll(content(type, c.id).filter { it.name.lowercase().contains(q) })
            // Checked after each group, so more than 120 items can be returned.
            if (out.size > 120) break
        }
        return out
    }
}
