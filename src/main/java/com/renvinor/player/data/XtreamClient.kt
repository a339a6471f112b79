/*
 * Talks to an Xtream Codes server through player_api.php: every method sends its action through
 * req, which builds the credentialed URL and returns the body or null, then parses that body into
 * account fields or lists of Category, MediaItem, Episode or EpgItem. The credentials are
 * URL-encoded once at construction and reused both in query strings and in the direct stream paths
 * under live, movie and series. Network, HTTP and top-level JSON failures are turned into false, 0
 * or an empty list.
 */
package com.renvinor.player.data

import android.net.Uri
import android.util.Base64
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/** Cliente Xtream Codes: loga e lista categorias/conteúdos. */
class XtreamClient(private val dns: String, user: String, pass: String) {

    // Encoded once: they go into query strings and stream paths.
    private val user = Uri.encode(user)
    private val pass = Uri.encode(pass)

    // Várias requests em paralelo (muitas categorias ao mesmo tempo no mesmo host).
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .dispatcher(Dispatcher().apply { maxRequests = 32; maxRequestsPerHost = 24 })
        .build()

    private fun base() = dns.trimEnd('/')
    /**
     * Any non-2xx status or exception becomes null; with empty params the URL ends in "&", which
     * is the plain login call the three account methods use.
     */
    private fun req(params: String): String? = try {
        val url = "${base()}/player_api.php?username=$user&password=$pass&$params"
        client.newCall(Request.Builder().url(url).build()).execute().use { r ->
            if (r.isSuccessful) r.body?.string() else null
        }
    } catch (e: Exception) { null }

    /** Login: a resposta de player_api.php sem action traz user_info.auth == 1 quando válido. */
    fun authOk(): Boolean {
        val body = req("") ?: return false
        return try {
            val info = JSONObject(body).optJSONObject("user_info") ?: return false
            // Accepts auth sent either as the string "1" or as the number 1.
            info.optString("auth") == "1" || info.optInt("auth") == 1
        } catch (e: Exception) { false }
    }

    /** Data de vencimento da conta (exp_date de user_info). */
    fun expiryDate(): Long {
        val body = req("") ?: return 0L
        return try {
            val info = JSONObject(body).optJSONObject("user_info") ?: return 0L
            info.optString("exp_date").toLongOrNull() ?: 0L
        } catch (e: Exception) { 0L }
    }

    /** Info da conta: (vencimento, conexões ativas, máx). */
    fun accountInfo(): Triple<Long, Int, Int> {
        // Each account method makes its own request, so calling two of them hits the server twice;
        // a missing or non-numeric field reads as 0.
        val body = req("") ?: return Triple(0, 0, 0)
        return try {
            val info = JSONObject(body).optJSONObject("user_info") ?: return Triple(0, 0, 0)
            Triple(info.optString("exp_date").toLongOrNull() ?: 0,
                   info.optString("active_cons").toIntOrNull() ?: 0,
                   info.optString("max_connections").toIntOrNull() ?: 0)
        } catch (e: Exception) { Triple(0, 0, 0) }
    }

    fun categories(type: String): List<Category> {
        // Any type other than "live" or "movie" is treated as series.
        val action = when (type) { "live" -> "get_live_categories"; "movie" -> "get_vod_categories"; else -> "get_series_categories" }
        val body = req("action=$action") ?: return emptyList()
        val arr = try { JSONArray(body) } catch (e: Exception) { return emptyList() }
        val out = ArrayList<Category>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val name = o.optString("category_name")
            out.add(Category(o.optString("category_id"), name, isAdult(name)))
        }
        return out
    }

    fun content(type: String, categoryId: String): List<MediaItem> {
        val action = when (type) { "live" -> "get_live_streams"; "movie" -> "get_vod_streams"; else -> "get_series" }
        val body = req("action=$action&category_id=$categoryId") ?: return emptyList()
        val arr = try { JSONArray(body) } catch (e: Exception) { return emptyList() }
        val out = ArrayList<MediaItem>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val id = o.optString(if (type == "series") "series_id" else "stream_id")
            val title = o.optString("name")
            val icon = o.optString(if (type == "series") "cover" else "stream_icon")
            // Movies keep the server's container, e.g. id 42 with mkv gives
            // .../movie/user/pass/42.mkv, defaulting to mp4; series get an empty URL, and their
            // playable URLs are built per episode in episodes().
            val url = when (type) {
                "live" -> "${base()}/live/$user/$pass/$id.ts"
                "movie" -> "${base()}/movie/$user/$pass/$id.${o.optString("container_extension", "mp4")}"
                else -> ""
            }
            out.add(MediaItem(id, title, icon, url, categoryId, type, isAdult(title)))
        }
        return out
    }

    /** Busca direto no servidor, em TODAS as categorias do tipo:
     *  baixa o catálogo inteiro sem filtro de category_id e filtra pelo nome — assim acha conteúdo de
     *  qualquer categoria, não só da visível. */
    fun searchAll(type: String, query: String): List<MediaItem> {
        val action = when (type) { "live" -> "get_live_streams"; "movie" -> "get_vod_streams"; else -> "get_series" }
        // No category_id is sent, so the whole catalog of the type is downloaded and filtered here
        // by a case-insensitive substring of the name.
        val body = req("action=$action") ?: return emptyList()
        val arr = try { JSONArray(body) } catch (e: Exception) { return emptyList() }
        val q = query.lowercase()
        val out = ArrayList<MediaItem>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val title = o.optString("name")
            // An empty query is contained in every title, so it keeps all items.
            if (!title.lowercase().contains(q)) continue
            val id = o.optString(if (type == "series") "series_id" else "stream_id")
            val icon = o.optString(if (type == "series") "cover" else "stream_icon")
            // The category comes from each item, since no category was requested.
            val catId = o.optString("category_id", "")
            val url = when (type) {
                "live" -> "${base()}/live/$user/$pass/$id.ts"
                "movie" -> "${base()}/movie/$user/$pass/$id.${o.optString("container_extension", "mp4")}"
                else -> ""
            }
            out.add(MediaItem(id, title, icon, url, catId, type, isAdult(title)))
            // The check runs after adding, so a non-empty query stops at 151 results; an empty
            // query returns the full catalog uncapped.
            if (q.isNotEmpty() && out.size > 150) break   // teto de resultados quando há busca
        }
        return out
    }

    /** Episódios da série vindos de get_series_info, ordenados por temporada e episódio. */
    fun episodes(seriesId: String): List<Episode> {
        val body = req("action=get_series_info&series_id=$seriesId") ?: return emptyList()
        val episodes = try { JSONObject(body).optJSONObject("episodes") } catch (e: Exception) { return emptyList() }
            ?: return emptyList()
        val out = ArrayList<Episode>()
        val seasons = episodes.keys()
        while (seasons.hasNext()) {
            val key = seasons.next()
            val list = episodes.optJSONArray(key) ?: continue
            for (i in 0 until list.length()) {
                val o = list.getJSONObject(i)
                val id = o.optString("id")
                val ext = o.optString("container_extension", "mp4")
                val title = o.optString("title")
                // Season comes from the key of the episodes object; a non-numeric key becomes
                // season 1 and a missing episode_num becomes 0.
                out.add(Episode(id, title, "${base()}/series/$user/$pass/$id.$ext", key.toIntOrNull() ?: 1, o.optInt("episode_num")))
            }
        }
        // JSON key order is not fixed, so sorting on the Int season puts "2" before "10" and
        // orders episodes within each season.
        return out.sortedWith(compareBy<Episode> { it.season }.thenBy { it.episodeNum })
    }

    /** EPG curto do canal ao vivo (get_short_epg) — o título vem em base64. */
    fun shortEpg(streamId: String): List<EpgItem> {
        // Asks the server for four listings.
        val body = req("action=get_short_epg&stream_id=$streamId&limit=4") ?: return emptyList()
        val listings = try { JSONObject(body).optJSONArray("epg_listings") } catch (e: Exception) { return emptyList() }
            ?: return emptyList()
        val out = ArrayList<EpgItem>()
        for (i in 0 until listings.length()) {
            val o = listings.getJSONObject(i)
            // Titles arrive base64-encoded and are decoded as UTF-8 text.
            val title = String(Base64.decode(o.optString("title"), Base64.DEFAULT), Charsets.UTF_8)
            out.add(EpgItem(o.optString("start"), title))
        }
        return out
    }

    companion object {
        private val adultWords = listOf("adult", "xxx", "+18", "18+", "porn", "adulto")
        /**
         * Case-insensitive substring test: "Filmes Adultos" matches "adult", and so does any name
         * containing that text.
         */
        fun isAdult(name: String): Boolean {
            val n = name.lowercase()
            return adultWords.any { n.contains(it) }
        }
    }
}
