/*
 * Shows the list of servers the user can connect to, built by merging the servers saved on the
 * device with those returned by Api.serverList. It also lets the user connect to, edit or delete
 * the saved ones. onCreate wires the views, offers a shortcut to the first saved server, asks once
 * for a reseller code, then calls load(), which fills the RecyclerView through ServerAdapter.
 * Connecting, the last-server shortcut and the free trial all follow one path: write credentials
 * into Prefs, call the argument-less Api.login(), then on success save the server and open
 * MainActivity, or on failure call Prefs.logout(). The trial flow first makes sure a phone number
 * is stored, asks Api.autoTrial for credentials and may also register them with a second panel.
 */
package com.renvinor.player.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinor.player.Prefs
import com.renvinor.player.R
import com.renvinor.player.data.Api
import com.renvinor.player.data.ServerEntry
import com.renvinor.player.databinding.ActivityServerSelectBinding
import com.renvinor.player.util.Bg
import com.renvinor.player.util.applyChosenTheme
import com.renvinor.player.util.enableFocusAnim
import com.renvinor.player.util.pulseButton
import com.renvinor.player.util.toast

/**
 * Lista os servidores disponiveis: os que o usuario ja usou (salvos no aparelho)
 * e os do revendedor. Toque = conecta. Pull-to-refresh recarrega.
 */
class ServerSelectActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any view is touched; every other method relies on it already
     * being set.
     */
    private lateinit var b: ActivityServerSelectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The chosen theme is applied before super.onCreate and before the layout is inflated, so
        // the views are built with it.
        applyChosenTheme()
        super.onCreate(savedInstanceState)
        b = ActivityServerSelectBinding.inflate(layoutInflater)
        setContentView(b.root)
        enableFocusAnim(b.root)

        b.list.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh simply reruns load(), which switches the spinner off itself when the
        // server list call returns.
        b.refresh.setOnRefreshListener { load() }

        // Manual login happens in LoginActivity; when the user comes back logged in, onResume
        // forwards them to the player.
        b.btnManual.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
        b.btnTrial.setOnClickListener { requestTrial() }
        b.btnTrial.setBackgroundResource(R.drawable.btn_glow)
        b.btnTrial.pulseButton()

        // setupLastServer and the reseller prompt only prepare views and dialogs, so load() starts
        // at once even while the code dialog is open; finishCode calls load() again after a code
        // is stored.
        setupLastServer()
        askResellerCodeIfNeeded()   // primeira vez: pede o CODIGO DO REVENDEDOR
        load()
    }

    /**
     * Primeira vez que abre o app: pede o codigo do revendedor, que faz o app
     * mostrar as listas dele.
     */
    private fun askResellerCodeIfNeeded() {
        // A code made only of spaces counts as missing, so the prompt is shown again on the next
        // launch.
        if (Prefs.resellerCode.isNotBlank()) return   // ja tem codigo

        val input = android.widget.EditText(this).apply {
            hint = "Código do revendedor"
            inputType = android.text.InputType.TYPE_CLASS_TEXT
            isAllCaps = true
        }
        // The dialog cannot be cancelled, so it closes only through its buttons; "Não tenho" has
        // no listener, stores nothing, and the prompt therefore returns on the next onCreate.
        AlertDialog.Builder(this)
            .setTitle("Código de revenda")
            .setMessage("Peça o código ao seu revendedor. É ele que faz o app mostrar as suas listas.")
            .setView(input)
            .setCancelable(false)
            .setPositiveButton("Usar") { _, _ ->
                val code = input.text.toString().trim().uppercase(java.util.Locale.ROOT)
                // An empty entry is stored as an empty code and still registers the device;
                // because the stored code is blank, the prompt appears again next time.
                if (code.isEmpty()) { finishCode(""); return@setPositiveButton }
                b.refresh.isRefreshing = true
                // Only whether the validation result is null matters here; a non-null panel
                // accepts the code and the value itself is not used.
                Bg.run({ Api.validateReseller(code) }) { panel ->
                    b.refresh.isRefreshing = false
                    if (panel == null) {
                        toast(this, "Código inválido. Tente novamente.")
                        // An invalid code reopens the same dialog, so the user loops until a code
                        // is accepted or left empty.
                        askResellerCodeIfNeeded()
                    } else {
                        toast(this, "Configurando…")
                        finishCode(code)
                    }
                }
            }
            .setNegativeButton("Não tenho", null)
            .show()
    }

    /** Salva o codigo (ou segue sem) e registra o aparelho pra ser gerenciado. */
    private fun finishCode(code: String) {
        // The code is stored before the background block runs, then register and fetchProfile run
        // in that order; load() is called after both return, whatever they returned.
        Prefs.resellerCode = code
        Bg.run({
            Api.register(Prefs.deviceId, "")
            Api.fetchProfile(Prefs.deviceId)
        }) { load() }
    }

    private fun setupLastServer() {
        // The first saved entry is offered as the last server; with none saved the method returns
        // and the card keeps its layout visibility.
        val last = Prefs.savedServers().firstOrNull() ?: return
        b.cardLast.text = "▶ Abrir no último servidor em uso:\n${last.name}"
        b.cardLast.visibility = View.VISIBLE
        b.cardLast.setOnClickListener {
            // Any type other than "xtream" is treated as M3U, and only the Prefs fields for the
            // chosen type are overwritten; the others keep their earlier values.
            if (last.type == "xtream") {
                Prefs.loginType = "xtream"
                Prefs.dns = last.dns
                Prefs.username = last.username
                Prefs.password = last.password
            } else {
                Prefs.loginType = "m3u"
                Prefs.m3uUrl = last.m3uUrl
            }
            toast(this, "Abrindo ${last.name}…")
            // Success stores the server and leaves for MainActivity; failure calls Prefs.logout()
            // and the user stays on this screen.
            Bg.run({ Api.login() }) { ok ->
                if (ok) { Prefs.saveCurrentServer(); goMain() }
                else { Prefs.logout(); toast(this, "Falha ao abrir esse servidor.") }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so a user who is already logged in leaves this
        // screen at once.
        if (Prefs.isLogged) goMain()   // voltou logado -> vai pro player
    }

    private fun load() {
        b.refresh.isRefreshing = true
        // The empty view doubles as the loading message until the server list call returns.
        b.empty.visibility = View.VISIBLE
        b.empty.text = getString(R.string.loading)

        // Each refresh rebuilds the merged list from scratch and installs a new adapter, so edits
        // and deletions show only after load() runs.
        Bg.run({ Api.serverList() }) { fromRevenda ->
            b.refresh.isRefreshing = false

            // Servidores salvos no aparelho (que o usuario ja usou) entram primeiro,
            // depois os do revendedor que ainda nao estao salvos.
            val merged = mutableListOf<ServerEntry>()
            // Saved servers are copied with source "usado", the tag that the adapter, editServer
            // and deleteServer check before allowing edit or delete.
            Prefs.savedServers().forEach { s ->
                merged.add(ServerEntry(
                    name = s.name, type = s.type, m3uUrl = s.m3uUrl, dns = s.dns,
                    username = s.username, password = s.password, source = "usado"))
            }
            // A reseller entry is dropped when a saved one already has the same type, dns, username
            // and m3uUrl; the name is not compared here.
            fromRevenda.forEach { e ->
                val dup = merged.any {
                    // The check runs against the growing merged list, so two identical reseller
                    // entries also collapse into one. For example, a reseller "xtream" entry with
                    // the same dns and username as a saved one but a different name is skipped,
                    // and the saved name is shown.
                    it.type == e.type && it.dns == e.dns && it.username == e.username && it.m3uUrl == e.m3uUrl
                }
                if (!dup) merged.add(e)
            }

            // With nothing to show, the empty text and the subtitle replace the loading message
            // and no adapter is set.
            if (merged.isEmpty()) {
                b.empty.visibility = View.VISIBLE
                b.empty.text =
                    "Nenhum servidor ainda.\nUse 'Entrar manualmente' ou 'Teste grátis'.\n\n" +
                    "Servidores que você já usou aparecerão aqui."
                b.subtitle.text = "Peça ao seu revendedor pra cadastrar sua lista"
                return@run
            }
            b.empty.visibility = View.GONE
            // The row callbacks route taps back into connect, editServer and deleteServer of this
            // activity.
            b.list.adapter = ServerAdapter(merged,
                onClick = { connect(it) },
                onEdit = { editServer(it) },
                onDelete = { deleteServer(it) })
        }
    }

    /** Encontra o SavedServer correspondente a uma entrada da lista (ou null). */
    private fun savedMatch(s: ServerEntry): Prefs.SavedServer? =
        Prefs.savedServers().firstOrNull {
            // Uses the same four fields as the merge in load(), so a "usado" row finds its
            // SavedServer while Prefs is unchanged; if there is no match, edit and delete return
            // without doing anything.
            it.type == s.type && it.dns == s.dns &&
            it.username == s.username && it.m3uUrl == s.m3uUrl
        }

    /** Edita um servidor salvo (nome/host/usuario/senha ou url). So vale pra 'usado'. */
    private fun editServer(s: ServerEntry) {
        // The adapter already hides the edit button for other sources; this guard keeps the same
        // rule for any other caller.
        if (s.source != "usado") {
            toast(this, "Só dá pra editar servidores salvos deste aparelho.")
            return
        }
        val orig = savedMatch(s) ?: return
        val dlg = android.app.AlertDialog.Builder(this).create()
        val v = LayoutInflater.from(this)
            .inflate(R.layout.dialog_edit_server, null)
        val inName = v.findViewById<android.widget.EditText>(R.id.inEditName)
        val inHost = v.findViewById<android.widget.EditText>(R.id.inEditHost)
        val inUser = v.findViewById<android.widget.EditText>(R.id.inEditUser)
        val inPass = v.findViewById<android.widget.EditText>(R.id.inEditPass)

        inName.setText(orig.name)
        // For M3U the host field holds the list URL, and the user and password fields are hidden
        // because that type does not use them.
        if (orig.type == "xtream") {
            inHost.hint = "Servidor (DNS)"
            inHost.setText(orig.dns)
            inUser.hint = "Usuário"; inUser.setText(orig.username)
            inPass.hint = "Senha"; inPass.setText(orig.password)
        } else {
            inHost.hint = "URL da lista M3U"
            inHost.setText(orig.m3uUrl)
            inUser.visibility = View.GONE
            inPass.visibility = View.GONE
        }

        dlg.setView(v)
        dlg.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "Salvar") { _, _ ->
            val name = inName.text.toString().trim().ifEmpty { orig.name }
            val host = inHost.text.toString().trim()
            if (host.isEmpty()) {
                toast(this, "Preencha o servidor/URL"); return@setButton
            }
            // The username is trimmed but the password is kept as typed. An Xtream entry keeps its
            // old m3uUrl, and an M3U entry gets empty dns, username and password, with the URL in
            // the last position.
            val updated = if (orig.type == "xtream")
                Prefs.SavedServer(name, "xtream",
                    host, inUser.text.toString().trim(),
                    inPass.text.toString(), orig.m3uUrl)
            else
                Prefs.SavedServer(name, "m3u",
                    "", "", "", host)
            // Only the saved entry changes; the current login in Prefs is left as it is even when
            // this is the active server.
            Prefs.updateSavedServer(orig, updated)
            toast(this, "Lista atualizada. Toque nela pra conectar.")
            load()
        }
        dlg.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "Cancelar") { _, _ -> dlg.dismiss() }
        dlg.show()
    }

    /** Exclui um servidor salvo (com confirmacao + desloga se era a ativa). */
    private fun deleteServer(s: ServerEntry) {
        if (s.source != "usado") {
            toast(this, "Só dá pra excluir servidores salvos deste aparelho.")
            return
        }
        val orig = savedMatch(s) ?: return
        // Compares dns, username and m3uUrl with the current Prefs values; the result only changes
        // the warning text in the dialog.
        val isCurrent = Prefs.isLogged &&
            Prefs.dns == orig.dns &&
            Prefs.username == orig.username &&
            Prefs.m3uUrl == orig.m3uUrl

        AlertDialog.Builder(this)
            .setTitle("Excluir lista")
            .setMessage("Excluir \"${orig.name}\" das listas salvas? " +
                if (isCurrent) "\nEla está em uso agora — você também será desconectado." else "")
            .setPositiveButton("Excluir") { _, _ ->
                Prefs.removeSavedServer(orig.type, orig.dns,
                    orig.username, orig.m3uUrl)
                // The same comparison is repeated when the user confirms, so the logout decision
                // uses the Prefs values at that moment.
                if (Prefs.isLogged &&
                    Prefs.dns == orig.dns &&
                    Prefs.username == orig.username &&
                    Prefs.m3uUrl == orig.m3uUrl) {
                    Prefs.logout()
                    toast(this, "Lista excluída. Você foi desconectado.")
                } else {
                    toast(this, "Lista excluída.")
                }
                load()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun connect(s: ServerEntry) {
        // Same steps as the last-server shortcut: credentials for the chosen type go into Prefs
        // before Api.login() reads them.
        if (s.type == "xtream") {
            Prefs.loginType = "xtream"
            Prefs.dns = s.dns
            Prefs.username = s.username
            Prefs.password = s.password
        } else {
            Prefs.loginType = "m3u"
            Prefs.m3uUrl = s.m3uUrl
        }
        toast(this, "Conectando a ${s.name}…")
        Bg.run({ Api.login() }) { ok ->
            if (ok) {
                Prefs.saveCurrentServer()
                goMain()
            } else {
                Prefs.logout()
                toast(this, "Falha ao conectar em ${s.name}.")
            }
        }
    }

    /**
     * Teste grátis automático no app: confirma o WhatsApp, se ainda não houver
     * um válido, e gera o teste.
     */
    private fun requestTrial() {
        // garante o WhatsApp ANTES de gerar o teste
        val nome = Prefs.clientName.ifEmpty { "Cliente" }
        val nasc = Prefs.clientBirth
        val fone = Prefs.clientPhone
        // A stored number shorter than 10 characters, including an empty one, triggers the prompt;
        // otherwise the trial starts directly.
        if (fone.length < 10) {
            val inFone = android.widget.EditText(this).apply {
                hint = "WhatsApp (com DDD)"
                inputType = android.text.InputType.TYPE_CLASS_PHONE
            }
            AlertDialog.Builder(this)
                .setTitle("Confirme seu WhatsApp")
                .setView(inFone).setCancelable(false)
                .setPositiveButton("Gerar teste") { _, _ ->
                    val f = inFone.text.toString().trim().filter { it.isDigit() }
                    if (f.length >= 10) {
                        // The phone is stored before the trial, so later requests skip this
                        // dialog.
                        Prefs.clientPhone = f
                        doTrial(nome, nasc, f)
                    } else toast(this, "WhatsApp inválido")
                }
                .setNegativeButton("Cancelar", null).show()
            return
        }
        doTrial(nome, nasc, fone)
    }

    /** Converte DD/MM/AAAA -> YYYY-MM-DD (formato do painel externo). */
    private fun toIsoDate(br: String): String {
        // The anchored pattern needs two-digit day and month and a four-digit year; anything else
        // yields an empty string, which is then sent as the birth date.
        val m = Regex("^(\\d{2})/(\\d{2})/(\\d{4})$").find(br.trim()) ?: return ""
        return "${m.groupValues[3]}-${m.groupValues[2]}-${m.groupValues[1]}"
    }

    private fun doTrial(nome: String, nascBr: String, fone: String) {
        toast(this, "Gerando teste…")
        // Only the name goes to autoTrial; the birth date and phone are used later, for the
        // registration with the second panel.
        Bg.run({ Api.autoTrial(nome) }) { resp ->
            if (resp == null) {
                // A null response is shown together with Api.lastError so the user sees the
                // underlying cause.
                showTrialError("Sem resposta do servidor.\n\nDetalhe tecnico:\n${Api.lastError}")
                return@run
            }
            // A missing "ok" flag counts as false, and the raw response is cut to 400 characters
            // for the dialog.
            if (!resp.optBoolean("ok")) {
                showTrialError(
                    (resp.optString("message", "Teste indisponível."))
                    + "\n\n(resposta: ${resp.toString().take(400)})")
                return@run
            }
            val msg = resp.optString("message", "Teste gerado!")
            toast(this, msg)

            // entra direto com o teste (Xtream ou M3U)
            val m3u = resp.optString("m3u_url", "")
            val dns = resp.optString("dns", "")
            val user = resp.optString("username", "")
            val pass = resp.optString("password", "")
            // A non-empty m3u_url takes priority; otherwise the Xtream fields are used even if
            // some of them are empty.
            if (m3u.isNotEmpty()) {
                Prefs.loginType = "m3u"
                Prefs.m3uUrl = m3u
            } else {
                Prefs.loginType = "xtream"
                Prefs.dns = dns
                Prefs.username = user
                Prefs.password = pass
            }

            // Cadastro automatico no painel GESTOR, se a revenda definiu o codigo.
            val codigoGestor = Prefs.gestorCode
            // Registration runs only when the reseller set a code; its outcome is only written to
            // Prefs.lastGestorResult (cut to 300 characters) and does not affect the login.
            if (codigoGestor.isNotBlank()) {
                Bg.run({
                    // dns, user and pass are sent as read from the response, so they can be empty
                    // when the trial is an M3U list.
                    Api.registerGestor(nome, toIsoDate(nascBr), fone, dns, user, pass, 3, codigoGestor)
                }) { g ->
                    Prefs.lastGestorResult =
                        if (g == null) "ERRO de rede (nao chegou no servidor)"
                        else "retorno: ${g.toString().take(300)}"
                }
            } else {
                // Sem o codigo do Gestor definido pela revenda, nao cadastra.
                Prefs.lastGestorResult =
                    "(sem cadastro no GESTOR — revenda não definiu o código do Gestor)"
            }

            // Login starts without waiting for the registration call, so the two requests run
            // independently.
            Bg.run({ Api.login() }) { ok ->
                if (ok) { Prefs.saveCurrentServer(); goMain() }
                else toast(this, "Falha ao entrar no teste. Criado — clique no servidor na lista.")
            }
        }
    }

    /** Mostra o erro do teste automatico numa caixa (com o detalhe real). */
    private fun showTrialError(msg: String) {
        AlertDialog.Builder(this)
            .setTitle("Teste automático")
            .setMessage(msg)
            .setPositiveButton("OK", null)
            .show()
    }

    private fun goMain() {
        // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing back in
        // MainActivity does not return here.
        startActivity(Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    /**
     * Holds the list built by load(); a refresh replaces the whole adapter instead of changing
     * these items.
     */
    private class ServerAdapter(
        val items: List<ServerEntry>,
        val onClick: (ServerEntry) -> Unit,
        val onEdit: (ServerEntry) -> Unit,
        val onDelete: (ServerEntry) -> Unit
    ) : RecyclerView.Adapter<ServerAdapter.VH>() {
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val body: View = v.findViewById(R.id.rowBody)
            val name: TextView = v.findViewById(R.id.name)
            val src: TextView = v.findViewById(R.id.src)
            val btnEdit: TextView = v.findViewById(R.id.btnEdit)
            val btnDel: TextView = v.findViewById(R.id.btnDel)
        }
        override fun onCreateViewHolder(p: ViewGroup, vt: Int) = VH(
            LayoutInflater.from(p.context).inflate(R.layout.item_server, p, false))
        override fun onBindViewHolder(h: VH, i: Int) {
            val s = items[i]
            h.name.text = s.name
            // The label joins the login kind with the source, for example "Usuário/Senha •
            // servidor" for a reseller Xtream entry; an unknown source adds no suffix.
            h.src.text = (if (s.type == "xtream") "Usuário/Senha" else "Lista M3U") +
                when (s.source) {
                    "revenda" -> " • servidor"
                    "usado" -> " • já usado"
                    else -> ""
                }
            h.body.setOnClickListener { onClick(s) }
            // Editar/Apagar so pros servidores que o usuario salvou neste aparelho
            val editable = s.source == "usado"
            h.btnEdit.visibility = if (editable) View.VISIBLE else View.GONE
            h.btnDel.visibility = if (editable) View.VISIBLE else View.GONE
            if (editable) {
                h.btnEdit.setOnClickListener { onEdit(s) }
                h.btnDel.setOnClickListener { onDelete(s) }
            }
        }
        /**
         * The count comes from the fixed list passed in, which load() never changes after the
         * adapter is created.
         */
        override fun getItemCount() = items.size
    }
}
