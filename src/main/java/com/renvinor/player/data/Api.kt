package com.renvinor.player.data

import com.renvinor.player.Prefs
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.blackholeSink
import org.json.JSONArray
import org.json.JSONObject

/**
 * Painel da revenda (e o GESTOR): GET api.php?action=NOME&... no endereço de Prefs.apiUrl, respondendo JSON.
 * Falha de rede dá null, false ou lista vazia (com o detalhe em [lastError]), nunca exceção.
 */
object Api {
    data class Server(val name: String, val url: String)

    data class Config(
        val logoUrl: String, val defaultDns: String, val bgColor: String, val primaryColor: String,
        val primaryColor2: String, val tmdbKey: String, val whatsapp: String, val contact: String, val servers: List<Server>
    )

    @Volatile var lastError = ""

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()

    private fun url(action: String, params: Array<out Pair<String, Any>>) = Prefs.apiUrl.toHttpUrl().newBuilder()
        .addQueryParameter("action", action)
        .apply { params.forEach { addQueryParameter(it.first, it.second.toString()) } }.build()

    private fun get(action: String, vararg params: Pair<String, Any>): String? = try {
        client.newCall(Request.Builder().url(url(action, params)).build()).execute().use { r ->
            if (r.isSuccessful) r.body?.string() else { lastError = "HTTP ${r.code} em $action"; null }
        }
    } catch (e: Exception) { lastError = e.toString(); null }

    private fun obj(action: String, vararg params: Pair<String, Any>): JSONObject? = get(action, *params)?.let {
        try { JSONObject(it) } catch (e: Exception) { lastError = "Resposta inválida: ${it.take(200)}"; null }
    }

    private fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }

    /** Atualiza Prefs.autostart/autoApp com o que o painel diz; devolve o autostart. */
    fun fetchAutostart(deviceId: String): Boolean {
        val j = obj("autostart", "device_id" to deviceId) ?: return Prefs.autostart
        Prefs.autostart = j.optBoolean("autostart")
        Prefs.autoApp = j.optString("app")
        return Prefs.autostart
    }

    /** A revenda do código, ou null quando o código não vale. */
    fun validateReseller(code: String): JSONObject? = obj("reseller", "code" to code)?.takeIf { it.optBoolean("ok") }

    fun register(deviceId: String, name: String): Boolean =
        obj("register", "device_id" to deviceId, "code" to Prefs.resellerCode, "name" to name)?.optBoolean("ok") == true

    /** Guarda o que o painel tem deste aparelho: cliente, código do GESTOR, qualidade e autostart. */
    fun fetchProfile(deviceId: String): Boolean {
        val j = obj("profile", "device_id" to deviceId)?.takeIf { it.optBoolean("ok") } ?: return false
        Prefs.clientName = j.optString("name")
        Prefs.clientBirth = j.optString("birth")
        Prefs.clientPhone = j.optString("phone")
        Prefs.gestorCode = j.optString("gestor_code")
        Prefs.panelQuality = j.optString("quality")
        Prefs.autostart = j.optBoolean("autostart")
        Prefs.autoApp = j.optString("app")
        return true
    }

    /** Entra no servidor que está em Prefs: Xtream só quando a conta autentica; então carrega a Session. */
    fun login(): Boolean {
        if (Prefs.loginType == "xtream" && !XtreamClient(Prefs.dns, Prefs.username, Prefs.password).authOk()) return false
        return Session.start()
    }

    /** Servidores que a revenda cadastrou. */
    fun serverList(): List<ServerEntry> = try {
        JSONArray(get("servers", "code" to Prefs.resellerCode) ?: "[]").objects().map {
            ServerEntry(it.optString("name"), it.optString("type"), it.optString("m3u_url"), it.optString("dns"),
                it.optString("username"), it.optString("password"), "revenda")
        }
    } catch (e: Exception) { emptyList() }

    /** Teste grátis automático; null (e lastError) quando o painel não responde. */
    fun autoTrial(name: String): JSONObject? = obj("trial", "code" to Prefs.resellerCode, "name" to name)

    fun requestTrial(deviceId: String, name: String): JSONObject? =
        obj("trial", "code" to Prefs.resellerCode, "device_id" to deviceId, "name" to name)

    /** Cadastro do cliente no painel GESTOR. */
    fun registerGestor(name: String, birth: String, phone: String, dns: String, username: String, password: String,
                       days: Int, code: String): JSONObject? =
        obj("gestor_register", "name" to name, "birth" to birth, "phone" to phone, "dns" to dns,
            "username" to username, "password" to password, "days" to days, "code" to code)

    /** Config do painel; o JSON cru fica em Prefs.cachedConfig. */
    fun fetchConfig(): Config? {
        val raw = get("config", "code" to Prefs.resellerCode) ?: return null
        val j = try { JSONObject(raw) } catch (e: Exception) { return null }
        Prefs.cachedConfig = raw
        return Config(j.optString("logo_url"), j.optString("default_dns"), j.optString("bg_color"), j.optString("primary_color"),
            j.optString("primary_color2"), j.optString("tmdb_key"), j.optString("whatsapp"), j.optString("contact"),
            j.optJSONArray("servers").objects().map { Server(it.optString("name"), it.optString("url")) })
    }

    /** DNS candidatos do Xtream, na ordem em que devem ser tentados. */
    fun fetchDns(): List<String> {
        val arr = obj("dns")?.optJSONArray("dns") ?: return emptyList()
        return (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotEmpty() }
    }

    fun reportLogin(deviceId: String, dns: String, username: String, password: String, app: String): Boolean =
        obj("report_login", "device_id" to deviceId, "dns" to dns, "username" to username, "password" to password,
            "app" to app)?.optBoolean("ok") == true

    /** Listas do aparelho; a qualidade que o painel define fica em Prefs.panelQuality. */
    fun fetchLists(deviceId: String): Boolean {
        val j = obj("lists", "device_id" to deviceId) ?: return false
        Prefs.panelQuality = j.optString("quality")
        return true
    }

    fun fetchUpdate(): UpdateInfo? {
        val j = obj("update") ?: return null
        return UpdateInfo(j.optBoolean("active"), j.optInt("version_code"), j.optString("version_name"),
            j.optString("notes"), j.optBoolean("force"), j.optString("apk_url"))
    }

    /** Baixa [bytes] bytes do painel e devolve a velocidade em Mbit/s, ou null na falha. */
    fun speedTest(bytes: Int): Double? = try {
        val start = System.nanoTime()
        val got = client.newCall(Request.Builder().url(url("speedtest", arrayOf("bytes" to bytes))).build()).execute()
            .use { r -> if (r.isSuccessful) r.body?.source()?.readAll(blackholeSink()) ?: 0L else 0L }
        if (got < bytes) null else got * 8 / ((System.nanoTime() - start) / 1e9) / 1e6
    } catch (e: Exception) { null }
}
