/**
 * Stand-in for the four outside servers the app talks to: the reseller's panel (api.php), the
 * GESTOR panel (api.php?action=gestor_register), an Xtream Codes IPTV server (player_api.php,
 * get.php, stream paths) and TMDB (search under /3, images under /t/p). Not the real servers: loopback
 * only, state in memory, loaded from stubs/data.json; every answer is computed from that state and
 * the request.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.random.Random

class StandIn(dataFile: File = File("stubs/data.json")) {
    /** The data file, loaded; requests mutate it, tests may too (requests lock on it). */
    val state = JSONObject(dataFile.readText())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val pool = Executors.newFixedThreadPool(4) { Thread(it, "stand-in").apply { isDaemon = true } }
    private val port = server.address.port
    val base = "http://127.0.0.1:$port"
    val api = "$base/api.php"
    val tmdbApi = "$base/3"
    val tmdbImages = "$base/t/p"

    init {
        server.createContext("/") { handle(it) }
        server.executor = pool
        server.start()
    }

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    private class Reply(val status: Int, val type: String, val body: ByteArray = ByteArray(0))

    /** Query parameters, URL-decoded; a missing one reads as "". */
    private class Query(raw: String?) {
        private val map = raw.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
        operator fun get(key: String) = map[key] ?: ""
        private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
    }

    private fun handle(ex: HttpExchange) {
        try {
            val r = try {
                synchronized(state) { route(ex.requestURI.path, Query(ex.requestURI.rawQuery)) }
            } catch (e: Exception) {
                json(fail(e.toString()), 500)
            }
            if (r.type.isNotEmpty()) ex.responseHeaders.set("Content-Type", r.type)
            val head = ex.requestMethod == "HEAD"
            ex.sendResponseHeaders(r.status, if (head || r.body.isEmpty()) -1 else r.body.size.toLong())
            if (!head) ex.responseBody.write(r.body)
        } finally {
            ex.close()
        }
    }

    private fun route(path: String, q: Query): Reply {
        val parts = path.trim('/').split('/')
        return when {
            path == "/api.php" -> api(q)
            path == "/player_api.php" -> json(account(q["username"], q["password"])?.let { xtream(it, q) }
                ?: obj("user_info" to obj("auth" to 0)))
            path == "/get.php" -> m3u(q["username"], q["password"])
            parts.size == 3 && parts[0] == "3" && parts[1] == "search" && parts[2] in listOf("movie", "tv") ->
                tmdbSearch(parts[2], q)
            // The size segment (parts[2]) is ignored, so every size returns the same 16×9 PNG.
            // TMDB's image service, by contrast, serves the picture at the size named in the path.
            parts.size == 4 && parts[0] == "t" && parts[1] == "p" -> tmdbImage(parts[3])
            path == "/app.apk" -> Reply(200, "application/vnd.android.package-archive", bytes(100 * 1024))
            parts.size == 4 && parts[0] in listOf("live", "movie", "series") -> when (account(parts[1], parts[2])) {
                null -> Reply(401, "")
                else -> Reply(200, if (parts[3].endsWith(".ts")) "video/mp2t" else "video/mp4", bytes(64 * 1024))
            }
            else -> Reply(404, "")
        }
    }

    // ---- reseller panel and GESTOR panel ----

    private fun api(q: Query): Reply {
        val code = q["code"]
        val dev = table("devices").optJSONObject(q["device_id"])
        return when (q["action"]) {
            "reseller" -> json(reseller(code)?.let { ok().put("code", code.trim().uppercase()).copy(it, "name") }
                ?: fail("Código inválido"))
            "register" -> json(register(q))
            "profile" -> json(dev?.let { profile(it) } ?: obj("ok" to false))
            "autostart" -> (dev ?: JSONObject()).let {
                json(JSONObject().put("autostart", it.optBoolean("autostart")).copy(it, "app"))
            }
            "servers" -> json(servers(reseller(code)))
            "config" -> json(config(reseller(code)))
            "dns" -> json(obj("dns" to JSONArray(list("dns").strings().map { base + it })))
            "report_login" -> {
                val login = obj("dns" to q["dns"], "username" to q["username"], "app" to q["app"])
                device(q["device_id"]).put("last_login", login.put("at", System.currentTimeMillis()))
                json(ok())
            }
            "trial" -> json(trial(q))
            "gestor_register" -> json(gestorRegister(q))
            "lists" -> (reseller(dev?.optString("code") ?: "") ?: JSONObject()).let {
                json(JSONObject().copy(it, "quality").put("lists", servers(it)))
            }
            "update" -> json(JSONObject(table("update").toString()).put("apk_url", "$base/app.apk"))
            "speedtest" -> {
                val n = (q["bytes"].toIntOrNull() ?: 0).coerceIn(0, 20 shl 20)
                Reply(200, "application/octet-stream", bytes(n))
            }
            else -> json(fail("ação desconhecida"), 400)
        }
    }

    private fun register(q: Query): JSONObject {
        val code = q["code"]
        if (code.isNotBlank() && reseller(code) == null) return fail("Código inválido")
        val d = device(q["device_id"]).put("code", code.trim().uppercase())
        if (q["name"].isNotBlank()) d.put("name", q["name"])
        return ok()
    }

    private fun profile(d: JSONObject): JSONObject {
        val r = reseller(d.optString("code")) ?: JSONObject()
        return ok().copy(d, "name", "birth", "phone", "app").put("autostart", d.optBoolean("autostart"))
            .copy(r, "gestor_code", "quality")
    }

    private fun config(r: JSONObject?): JSONObject {
        val c = table("config")
        val out = JSONObject().copy(c, "app_name", "logo_url", "bg_color", "primary_color", "primary_color2", "tmdb_key")
        for (k in listOf("whatsapp", "contact")) out.put(k, r?.optString(k)?.ifEmpty { null } ?: c.optString(k))
        val lists = c.optJSONArray("servers").objects().map {
            JSONObject().copy(it, "name").put("url", m3uUrl(it.optString("account")))
        }
        return out.put("default_dns", base).put("servers", JSONArray(lists))
    }

    private fun trial(q: Query): JSONObject {
        val r = reseller(q["code"])
        if (q["code"].isNotBlank() && r == null) return fail("Revenda não encontrada")
        val dev = q["device_id"]
        val used = list("trial_devices")
        if (dev.isNotBlank() && dev in used.strings()) return fail("Este aparelho já usou o teste grátis.")
        if (dev.isNotBlank()) used.put(dev)
        val accounts = table("accounts")
        val user = generateSequence(1) { it + 1 }.map { "teste$it" }.first { !accounts.has(it) }
        val pass = Random.nextInt(100000, 1000000).toString()
        val exp = System.currentTimeMillis() / 1000 + 4 * 3600
        val account = obj("password" to pass, "exp_date" to exp, "max_connections" to 1, "active_cons" to 0)
        accounts.put(user, account.put("name", q["name"]))
        val out = ok().put("message", "Teste gerado! Válido por 4 horas.")
        return if (r?.optBoolean("trial_m3u") == true) out.put("m3u_url", m3uUrl(user))
        else out.put("dns", base).put("username", user).put("password", pass)
    }

    private fun gestorRegister(q: Query): JSONObject {
        val code = q["code"].trim()
        val rs = table("resellers")
        val known = rs.keyList().any { rs.optJSONObject(it)?.optString("gestor_code").equals(code, true) }
        if (code.isEmpty() || !known) return fail("Código do gestor inválido")
        if (q["phone"].count { it.isDigit() } < 10) return fail("Telefone inválido")
        val clients = list("gestor_clients")
        val client = obj("client_id" to clients.length() + 1)
        for (k in listOf("name", "birth", "phone", "dns", "username", "password", "days", "code")) client.put(k, q[k])
        clients.put(client)
        return ok().put("client_id", clients.length())
    }

    /** A reseller's servers, filled in with this server's address and the named accounts. */
    private fun servers(r: JSONObject?) = JSONArray(r?.optJSONArray("servers").objects().map {
        val user = it.optString("account")
        val x = it.optString("type") == "xtream"
        val (dns, u, p, url) = if (x) listOf(base, user, password(user), "") else listOf("", "", "", m3uUrl(user))
        JSONObject().copy(it, "name").put("type", if (x) "xtream" else "m3u")
            .put("dns", dns).put("username", u).put("password", p).put("m3u_url", url)
    })

    // ---- Xtream Codes server ----

    private fun xtream(acc: JSONObject, q: Query): Any {
        val id = q["category_id"]
        return when (q["action"]) {
            "" -> obj(
                "user_info" to obj("auth" to 1, "status" to "Active", "username" to q["username"],
                    "exp_date" to "${acc.optLong("exp_date")}", "active_cons" to "${acc.optInt("active_cons")}",
                    "max_connections" to "${acc.optInt("max_connections")}"),
                "server_info" to obj("url" to "127.0.0.1", "port" to "$port"))
            "get_live_categories" -> categories("live")
            "get_vod_categories" -> categories("vod")
            "get_series_categories" -> categories("series")
            "get_live_streams" -> rows("live", id) {
                put("stream_type", "live").copy(it, "stream_id", "stream_icon")
            }
            "get_vod_streams" -> rows("vod", id) {
                put("stream_type", "movie").copy(it, "stream_id", "stream_icon", "container_extension")
            }
            "get_series" -> rows("series", id) { copy(it, "series_id", "cover") }
            "get_series_info" -> {
                val s = cat.optJSONArray("series").objects().firstOrNull { it.optString("series_id") == q["series_id"] }
                val seasons = JSONObject()
                for ((season, eps) in episodes(s)) seasons.put(season, JSONArray(eps.map {
                    JSONObject().copy(it, "id", "episode_num", "title", "container_extension")
                }))
                obj("info" to JSONObject().copy(s ?: JSONObject(), "name", "cover"), "episodes" to seasons)
            }
            "get_short_epg" -> {
                val sid = q["stream_id"]
                val limit = q["limit"].toIntOrNull()?.coerceAtLeast(0) ?: 4
                val epg = cat.optJSONObject("epg")?.optJSONArray(sid).objects().take(limit)
                obj("epg_listings" to JSONArray(epg.mapIndexed { i, e ->
                    obj("id" to "$sid${i + 1}", "start" to e.optString("start"), "end" to e.optString("end"),
                        "title" to b64(e.optString("title")), "description" to b64(e.optString("description")))
                }))
            }
            else -> JSONArray()
        }
    }

    private fun categories(kind: String) = JSONArray(cat.optJSONArray("${kind}_categories").objects().map {
        JSONObject().copy(it, "category_id", "category_name").put("parent_id", 0)
    })

    /** The catalogue's [kind] items, all or of one category, numbered from 1 and filled in by [fill]. */
    private fun rows(kind: String, categoryId: String, fill: JSONObject.(JSONObject) -> JSONObject) =
        JSONArray(cat.optJSONArray(kind).objects()
            .filter { categoryId.isEmpty() || it.optString("category_id") == categoryId }
            .mapIndexed { i, s -> obj("num" to i + 1, "name" to s.optString("name")).fill(s).copy(s, "category_id") })

    private fun m3u(u: String, p: String): Reply {
        account(u, p) ?: return Reply(401, "")
        val out = StringBuilder("#EXTM3U\n")
        fun entry(id: String, name: String, logo: String, group: String, path: String) = out.append(
            "#EXTINF:-1 tvg-id=\"$id\" tvg-name=\"$name\" tvg-logo=\"$logo\" group-title=\"$group\",$name\n$base/$path\n")
        fun group(kind: String, item: JSONObject) = cat.optJSONArray("${kind}_categories").objects()
            .firstOrNull { it.optString("category_id") == item.optString("category_id") }?.optString("category_name") ?: ""
        for ((kind, dir) in listOf("live" to "live", "vod" to "movie")) for (s in cat.optJSONArray(kind).objects()) {
            val id = s.optString("stream_id")
            val ext = if (kind == "live") "ts" else s.optString("container_extension")
            entry(id, s.optString("name"), s.optString("stream_icon"), group(kind, s), "$dir/$u/$p/$id.$ext")
        }
        for (s in cat.optJSONArray("series").objects()) for ((season, eps) in episodes(s)) for (e in eps) {
            val id = e.optString("id")
            val name = "%s S%02dE%02d".format(s.optString("name"), season.toIntOrNull() ?: 0, e.optInt("episode_num"))
            entry(id, name, s.optString("cover"), group("series", s), "series/$u/$p/$id.${e.optString("container_extension")}")
        }
        return Reply(200, "audio/x-mpegurl; charset=utf-8", out.toString().toByteArray())
    }

    /** A series' seasons in the data's order, each with its episodes in the data's order. */
    private fun episodes(s: JSONObject?): List<Pair<String, List<JSONObject>>> {
        val eps = s?.optJSONObject("episodes") ?: return emptyList()
        return eps.keyList().map { it to eps.optJSONArray(it).objects() }
    }

    // ---- TMDB ----

    /** The [kind] ("movie" or "tv") entries whose title holds the query, for the config's key only. */
    private fun tmdbSearch(kind: String, q: Query): Reply {
        // TMDB answers a bad key with 401 and a body of status_code, status_message and success.
        // This stub sends 401 with its own ok and message object instead.
        if (q["api_key"] != table("config").optString("tmdb_key")) return json(fail("Invalid API key"), 401)
        val query = q["query"].trim()
        val found = table("tmdb").optJSONArray(kind).objects()
            .filter { query.isNotEmpty() && it.optString("title").contains(query, ignoreCase = true) }
        // The answer holds only results, without the page, total_pages and total_results fields
        // that TMDB's search responses include.
        return json(obj("results" to JSONArray(found)))
    }

    /** A small PNG of one solid colour, made from the name, for a file that the TMDB table names. */
    private fun tmdbImage(file: String): Reply {
        val named = listOf("movie", "tv").flatMap { table("tmdb").optJSONArray(it).objects() }
            .any { "/$file" == it.optString("backdrop_path") || "/$file" == it.optString("poster_path") }
        if (!named) return Reply(404, "")
        val image = BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, 16, 9, IntArray(16 * 9) { file.hashCode() and 0xFFFFFF }, 0, 16)
        return Reply(200, "image/png", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }

    // ---- helpers ----

    /** The account when the credentials match and it has not expired. */
    private fun account(user: String, pass: String): JSONObject? = table("accounts").optJSONObject(user)
        ?.takeIf { it.optString("password") == pass && it.optLong("exp_date") > System.currentTimeMillis() / 1000 }

    private fun password(user: String) = table("accounts").optJSONObject(user)?.optString("password") ?: ""

    private fun m3uUrl(user: String) = "$base/get.php?username=${enc(user)}&password=${enc(password(user))}&type=m3u_plus"

    private fun reseller(code: String) = code.trim().uppercase().ifEmpty { null }?.let { table("resellers").optJSONObject(it) }

    /** The device record, created when missing. */
    private fun device(id: String) = table("devices").let { it.optJSONObject(id) ?: JSONObject().also { d -> it.put(id, d) } }

    private val cat get() = table("catalogue")

    /** A top-level object or array of the state, created when missing. */
    private fun table(key: String) = state.optJSONObject(key) ?: JSONObject().also { state.put(key, it) }
    private fun list(key: String) = state.optJSONArray(key) ?: JSONArray().also { state.put(key, it) }

    private fun obj(vararg pairs: Pair<String, Any>) = JSONObject().apply { for ((k, v) in pairs) put(k, v) }
    private fun ok() = obj("ok" to true)
    private fun fail(message: String) = obj("ok" to false, "message" to message)
    private fun json(value: Any, status: Int = 200) =
        Reply(status, "application/json; charset=utf-8", value.toString().toByteArray())

    private fun bytes(size: Int) = ByteArray(size) { (it % 251).toByte() }
    private fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /** Copies fields as the data has them ("" when missing). */
    private fun JSONObject.copy(from: JSONObject, vararg keys: String) = apply { for (k in keys) put(k, from.opt(k) ?: "") }
    private fun JSONObject.keyList() = keys().asSequence().toList()
    private fun JSONArray?.objects() = if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }
    private fun JSONArray.strings() = (0 until length()).map { optString(it) }
}
