/*
 * Turns a raw catalog name into a search title, asks TMDB's search endpoint for a movie or TV
 * match, and maps the first hit to an Info. fetch calls clean, then stores every outcome, null
 * included, in one in-memory map keyed by type and lowercased title, so repeated lookups skip the
 * network. A blank key or title, a network error or bad JSON yields null instead of throwing.
 */
package com.renvinor.player.data

import com.renvinor.player.Prefs
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** TMDB: limpa o nome, busca por filme/série e devolve sinopse, poster, backdrop, nota e ano. Cache em memória; sempre falha silenciosa (sem chave ou rede → null). */
object Tmdb {
    data class Info(val backdrop: String, val poster: String, val overview: String, val rating: String, val year: String)

    private val client = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS).readTimeout(6, TimeUnit.SECONDS).build()
    private val cache = HashMap<String, Info?>()

    /**
     * Each pass replaces matches with spaces and the last two collapse them: "Matrix (1999) 1080p
     * Dublado" loses "(1999)", "1080p" and "Dublado" and ends as "Matrix"; "temporada" drops
     * everything after it.
     */
    fun clean(name: String): String = name
        .replace(Regex("\\(\\d{4}\\)"), " ")
        .replace(Regex("(?i)\\b(4k|uhd|fhd|hd|sd|dublado|dub|legendado|leg|dual|h265|h264|x265|x264|1080p?|720p?)\\b"), " ")
        .replace(Regex("(?i)[sS]\\d{1,2}\\s?[eE]\\d{1,2}"), " ")
        .replace(Regex("(?i)\\btemporada\\b.*"), " ")
        .replace(Regex("[\\[\\]|:_-]"), " ")
        .replace(Regex("\\s+"), " ")
        .trim()

    fun fetch(name: String, isSeries: Boolean, key: String): Info? {
        if (key.isEmpty()) return null
        val title = clean(name)
        if (title.isEmpty()) return null
        val cacheKey = (if (isSeries) "t:" else "m:") + title.lowercase()
        // containsKey is used rather than a null check, so a cached miss is returned without
        // another request.
        if (cache.containsKey(cacheKey)) return cache[cacheKey]
        val type = if (isSeries) "tv" else "movie"
        val url = "${Prefs.tmdbApiUrl}/search/$type?api_key=$key&language=pt-BR&query=${URLEncoder.encode(title, "UTF-8")}"
        var info: Info? = null
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { r ->
                val body = r.body?.string()
                if (!body.isNullOrEmpty()) {
                    val results = JSONObject(body).optJSONArray("results")
                    if (results != null && results.length() > 0) {
                        val o = results.getJSONObject(0)
                        val bk = o.optString("backdrop_path", "")
                        val pt = o.optString("poster_path", "")
                        val rate = o.optDouble("vote_average", 0.0)
                        // A movie hit carries release_date and a TV hit first_air_date, so joining
                        // them lets take(4) read the year from whichever is present.
                        val date = o.optString("release_date", "") + o.optString("first_air_date", "")
                        // The "null" checks catch the text optString gives for a JSON null path; a
                        // rating of 7.46 becomes "7.5" in the default locale, and 0 becomes empty.
                        info = Info(
                            backdrop = if (bk.isNotEmpty() && bk != "null") "${Prefs.tmdbImageUrl}/w780$bk" else "",
                            poster = if (pt.isNotEmpty() && pt != "null") "${Prefs.tmdbImageUrl}/w500$pt" else "",
                            overview = o.optString("overview", ""),
                            rating = if (rate > 0) "%.1f".format(rate) else "",
                            year = date.take(4)
                        )
                    }
                }
            }
        } catch (_: Exception) { info = null }
        // Failures are cached as well, so a name that failed is not asked for again while this
        // object lives.
        cache[cacheKey] = info
        return info
    }
}
