package com.renvinor.player

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.renvinor.player.data.MediaItem
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Preferências do app (SharedPreferences): login atual, servidores salvos, favoritos, recentes e o que o painel define. */
object Prefs {
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
    }

    /** Uma preferência guardada com o nome da propriedade. commit() para que um crash não perca a escrita. */
    private class Pref<T>(private val default: T) : ReadWriteProperty<Any, T> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any, property: KProperty<*>): T = when (default) {
            is String -> sp.getString(property.name, default)
            is Boolean -> sp.getBoolean(property.name, default)
            is Long -> sp.getLong(property.name, default)
            is Int -> sp.getInt(property.name, default)
            else -> default
        } as T
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            val e = sp.edit()
            when (value) {
                is String -> e.putString(property.name, value)
                is Boolean -> e.putBoolean(property.name, value)
                is Long -> e.putLong(property.name, value)
                is Int -> e.putInt(property.name, value)
            }
            e.commit()
        }
    }

    /** Endereço do painel da revenda (api.php). */
    var apiUrl by Pref(BuildConfig.DEFAULT_API)
    /** Endereços do TMDB: a API (busca) e as imagens. */
    var tmdbApiUrl by Pref("https://api.themoviedb.org/3")
    var tmdbImageUrl by Pref("https://image.tmdb.org/t/p")

    // login atual: "xtream" (dns, usuário, senha) ou "m3u" (URL da lista)
    var loginType by Pref("")
    var dns by Pref("")
    var username by Pref("")
    var password by Pref("")
    var m3uUrl by Pref("")
    /** Vencimento da conta, em segundos (exp_date do Xtream). */
    var expiry by Pref(0L)

    var theme by Pref("")
    var pin by Pref("0000")
    var parentalEnabled by Pref(true)
    var focusColor by Pref("#22D3EE")
    var guideShown by Pref(false)
    var techChoice by Pref("all")
    var lastCrash by Pref("")

    // o que o painel da revenda guarda para este aparelho
    var resellerCode by Pref("")
    var gestorCode by Pref("")
    var panelQuality by Pref("")
    var clientName by Pref("")
    var clientBirth by Pref("")
    var clientPhone by Pref("")
    var autostart by Pref(false)
    var autoApp by Pref("")
    var cachedConfig by Pref("")
    var lastGestorResult by Pref("")
    var updateDismissVersion by Pref(0)
    var updateDismissAt by Pref(0L)

    /** Id deste aparelho no painel, criado uma vez. */
    val deviceId: String
        get() = sp.getString("deviceId", null)
            ?: UUID.randomUUID().toString().take(8).uppercase().also { sp.edit().putString("deviceId", it).commit() }

    val isLogged: Boolean
        get() = if (loginType == "xtream") dns.isNotEmpty() && username.isNotEmpty() && password.isNotEmpty()
        else loginType == "m3u" && m3uUrl.isNotEmpty()

    /** Sai do servidor atual; servidores salvos, favoritos e ajustes ficam. */
    fun logout() {
        loginType = ""; dns = ""; username = ""; password = ""; m3uUrl = ""; expiry = 0L
    }

    data class SavedServer(val name: String, val type: String, val dns: String, val username: String, val password: String, val m3uUrl: String)

    private fun same(s: SavedServer, type: String, dns: String, username: String, m3uUrl: String) =
        s.type == type && s.dns == dns && s.username == username && s.m3uUrl == m3uUrl

    private fun list(key: String): List<JSONObject> {
        val arr = try { JSONArray(sp.getString(key, "[]")) } catch (e: Exception) { JSONArray() }
        return (0 until arr.length()).map { arr.getJSONObject(it) }
    }

    private fun putList(key: String, items: List<JSONObject>) {
        sp.edit().putString(key, JSONArray(items).toString()).commit()
    }

    fun savedServers(): List<SavedServer> = list("servers").map {
        SavedServer(it.optString("name"), it.optString("type"), it.optString("dns"), it.optString("username"),
            it.optString("password"), it.optString("m3uUrl"))
    }

    private fun saveServers(servers: List<SavedServer>) = putList("servers", servers.map {
        JSONObject().put("name", it.name).put("type", it.type).put("dns", it.dns).put("username", it.username)
            .put("password", it.password).put("m3uUrl", it.m3uUrl)
    })

    /** Põe o login atual no topo dos salvos, sem duplicar (um já salvo guarda o nome que tem). */
    fun saveCurrentServer() {
        if (!isLogged) return
        val xt = loginType == "xtream"
        val cur = if (xt) SavedServer("$username @ ${Uri.parse(dns).host ?: dns}", "xtream", dns, username, password, "")
        else SavedServer(Uri.parse(m3uUrl).host ?: m3uUrl, "m3u", "", "", "", m3uUrl)
        val list = savedServers().toMutableList()
        val old = list.firstOrNull { same(it, cur.type, cur.dns, cur.username, cur.m3uUrl) }
        list.remove(old)
        list.add(0, cur.copy(name = old?.name ?: cur.name))
        saveServers(list)
    }

    fun updateSavedServer(orig: SavedServer, updated: SavedServer) =
        saveServers(savedServers().map { if (it == orig) updated else it })

    fun removeSavedServer(type: String, dns: String, username: String, m3uUrl: String) =
        saveServers(savedServers().filterNot { same(it, type, dns, username, m3uUrl) })

    /** Liga/desliga o favorito; true quando o item passa a ser favorito. */
    fun toggleFav(id: String, name: String, cover: String, url: String, type: String): Boolean {
        val favs = list("favs")
        if (favs.any { it.optString("id") == id }) { putList("favs", favs.filter { it.optString("id") != id }); return false }
        putList("favs", listOf(JSONObject().put("id", id).put("name", name).put("cover", cover).put("url", url).put("type", type)) + favs)
        return true
    }

    fun favItems(): List<MediaItem> = list("favs").map {
        MediaItem(it.optString("id"), it.optString("name"), it.optString("cover"), it.optString("url"), "", it.optString("type"))
    }

    /** Guarda o que foi assistido para "Continuar" (mais recente primeiro, 30 no máximo). */
    fun addRecent(id: String, name: String, url: String) =
        putList("recent", (listOf(JSONObject().put("id", id).put("name", name).put("url", url)) +
            list("recent").filter { it.optString("id") != id }).take(30))

    /** (id, nome, url) dos itens assistidos. */
    fun recentItems(): List<Triple<String, String, String>> =
        list("recent").map { Triple(it.optString("id"), it.optString("name"), it.optString("url")) }

    fun rememberUpdateDismiss(versionCode: Int) {
        updateDismissVersion = versionCode
        updateDismissAt = System.currentTimeMillis()
    }
}
