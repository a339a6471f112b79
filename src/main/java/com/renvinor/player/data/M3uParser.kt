package com.renvinor.player.data

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Lista M3U (#EXTM3U): baixa e guarda os itens em memória. A categoria é o group-title e o tipo vem da URL
 * (/movie/ = filme, /series/ = série, senão ao vivo).
 */
class M3uParser(private val url: String) {
    private var items: List<MediaItem> = emptyList()

    /** True quando a lista baixou e tem itens. */
    fun load(): Boolean {
        val body = try {
            client.newCall(Request.Builder().url(url).build()).execute().use { r -> if (r.isSuccessful) r.body?.string() else null }
        } catch (e: Exception) { null } ?: return false
        if (!body.trimStart().startsWith("#EXTM3U")) return false
        items = parse(body)
        return items.isNotEmpty()
    }

    private fun parse(text: String): List<MediaItem> {
        val out = ArrayList<MediaItem>()
        var info: String? = null
        for (raw in text.lines()) {
            val line = raw.trim()
            if (line.startsWith("#EXTINF")) { info = line; continue }
            if (line.isEmpty() || line.startsWith("#") || info == null) continue
            // the title follows the first comma after the quoted attributes
            val name = info.substring(info.indexOf(',', info.lastIndexOf('"') + 1) + 1).trim()
            val group = attr(info, "group-title")
            val type = when { "/movie/" in line -> "movie"; "/series/" in line -> "series"; else -> "live" }
            out.add(MediaItem(attr(info, "tvg-id").ifEmpty { line }, name, attr(info, "tvg-logo"), line, group, type, XtreamClient.isAdult(name)))
            info = null
        }
        return out
    }

    private fun attr(info: String, key: String) = Regex("$key=\"([^\"]*)\"").find(info)?.groupValues?.get(1) ?: ""

    fun categories(type: String): List<Category> =
        items.filter { it.type == type }.map { it.categoryId }.distinct().map { Category(it, it, XtreamClient.isAdult(it)) }

    fun content(type: String, categoryId: String): List<MediaItem> =
        items.filter { it.type == type && it.categoryId == categoryId }

    /** Episódios da série [base] a partir dos nomes "Nome SxxEyy", por temporada e episódio. */
    fun seriesEpisodes(base: String): List<Episode> {
        val se = Regex("s(\\d{1,2})\\s?e(\\d{1,3})", RegexOption.IGNORE_CASE)
        return items.filter {
            it.type == "series" && it.name.replace(Regex("\\s*s\\d{1,2}.*", RegexOption.IGNORE_CASE), "").trim().equals(base, true)
        }.mapNotNull { item ->
            se.find(item.name)?.let { Episode(item.id, item.name, item.url, it.groupValues[1].toInt(), it.groupValues[2].toInt()) }
        }.sortedWith(compareBy<Episode> { it.season }.thenBy { it.episodeNum })
    }

    companion object {
        private val client = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
    }
}
