/*
 * Shows one content type as a list of media items, with a row of category tabs, a search box and,
 * for live content, a quality filter. On view creation it loads the categories and opens the first
 * real one. Each category load or search runs through Bg.run and ends in showFiltered, which
 * filters by tech and keeps the unfiltered result in lastItems, so a quality change can refilter
 * without fetching again. Quality comes either from Prefs.panelQuality, which locks it and hides
 * the bar, or from the user's saved choice. The counter listRequest lets only the newest list
 * answer reach the adapter, and each callback returns early once the view binding is gone.
 */
package com.renvinor.player.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinor.player.Prefs
import com.renvinor.player.R
import com.renvinor.player.data.Api
import com.renvinor.player.data.Category
import com.renvinor.player.data.MediaItem
import com.renvinor.player.data.Session
import com.renvinor.player.databinding.FragmentContentBinding
import com.renvinor.player.util.Bg
import com.renvinor.player.util.Tech
import com.renvinor.player.util.techFromPanel
import com.renvinor.player.util.techOf

/**
 * Built through new(type), which puts the type into the fragment's arguments; onCreateView reads
 * it back and uses "live" when it is missing.
 */
class ContentFragment : Fragment() {

    private var _binding: FragmentContentBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so every async callback below checks
     * _binding before it touches a view.
     */
    private val binding get() = _binding!!
    private lateinit var type: String
    private lateinit var mediaAdapter: MediaAdapter
    private var categories: List<Category> = emptyList()

    // Filtro de qualidade (client-side).
    private var tech: Tech = Tech.ALL
    /**
     * Category id to name, filled by loadCategories and passed to techOf so a category's name can
     * help decide an item's quality; an unknown id passes "".
     */
    private var catNames: Map<String, String> = emptyMap()
    /**
     * The last unfiltered list, kept so setTech and the late panel-quality callback can refilter
     * without a new request.
     */
    private var lastItems: List<MediaItem> = emptyList()
    // Qualidade determinada pela lista do servidor — travada, ninguem a muda.
    private var lockedByPanel = false
    // Numbers each list request (category or search); only the latest one's answer is shown.
    private var listRequest = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentContentBinding.inflate(inflater, container, false)
        type = arguments?.getString("type") ?: "live"
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mediaAdapter = MediaAdapter(
            emptyList(),
            { onItemClick(it) },
            { item -> Prefs.toggleFav(item.id, item.name, item.cover, item.url, item.type) }
        )
        binding.grid.layoutManager = LinearLayoutManager(context)
        binding.grid.adapter = mediaAdapter
        binding.cats.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Pull-to-refresh rebuilds all tabs and reopens the first real category, which resets the
        // current selection.
        binding.refresh.setOnRefreshListener { loadCategories() }
        binding.search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val q = s?.toString()?.trim() ?: ""
                // Queries shorter than two characters start nothing, so the list keeps whatever it
                // showed before.
                if (q.length >= 2) doSearch(q)
            }
        })
        // The quality bar is only wired and shown for live content; other types keep tech at ALL.
        if (type == "live") setupTechBar()
        loadCategories()
    }

    // ---------- Filtro de qualidade ----------
    private fun setupTechBar() {
        binding.qAll.setOnClickListener { setTech(Tech.ALL) }
        binding.qSd.setOnClickListener { setTech(Tech.SD) }
        binding.qHd.setOnClickListener { setTech(Tech.HD) }
        binding.qFhd.setOnClickListener { setTech(Tech.FHD) }
        binding.q4k.setOnClickListener { setTech(Tech.UHD4K) }
        applyPanelTech()
        // Se a qualidade do servidor chegar DEPOIS da primeira renderizacao,
        // trava a barra e refiltra SEM recarregar abas (nao zera categoria/scroll).
        Bg.run({ Api.fetchLists(Prefs.deviceId) }) { _ ->
            if (_binding != null && isAdded &&
                Prefs.panelQuality.isNotEmpty() && !lockedByPanel) {
                // The callback ignores the fetch result and reads Prefs.panelQuality again; the
                // lockedByPanel check stops it from redoing what applyPanelTech already did.
                tech = techFromPanel(Prefs.panelQuality)
                lockedByPanel = true
                binding.techBar.visibility = View.GONE
                showFiltered() // refiltra a lista JA carregada (lastItems)
            }
        }
    }

    // Aplica a qualidade: a do servidor (trava) se houver; senao a escolhida
    // pelo usuario (mostra a barra para trocar).
    private fun applyPanelTech() {
        val panelQ = Prefs.panelQuality
        if (panelQ.isNotEmpty()) {
            tech = techFromPanel(panelQ)
            lockedByPanel = true
            binding.techBar.visibility = View.GONE
            return
        }
        // The saved choice uses the strings setTech writes ("sd", "hd", "fhd", "4k", "all") and
        // goes through the same techFromPanel conversion as the server value.
        tech = techFromPanel(Prefs.techChoice)
        binding.techBar.visibility = View.VISIBLE
        binding.qAll.isSelected = tech == Tech.ALL
        binding.qSd.isSelected = tech == Tech.SD
        binding.qHd.isSelected = tech == Tech.HD
        binding.qFhd.isSelected = tech == Tech.FHD
        binding.q4k.isSelected = tech == Tech.UHD4K
    }

    private fun setTech(t: Tech) {
        if (lockedByPanel) return // qualidade travada pelo servidor
        tech = t
        binding.qAll.isSelected = t == Tech.ALL
        binding.qSd.isSelected = t == Tech.SD
        binding.qHd.isSelected = t == Tech.HD
        binding.qFhd.isSelected = t == Tech.FHD
        binding.q4k.isSelected = t == Tech.UHD4K
        val tStr = when (t) {
            Tech.SD -> "sd"; Tech.HD -> "hd"; Tech.FHD -> "fhd"
            Tech.UHD4K -> "4k"; Tech.ALL -> "all"
        }
        Prefs.techChoice = tStr
        showFiltered()
    }

    /**
     * With no argument it refilters lastItems; with a list, that list becomes the new lastItems
     * first.
     */
    private fun showFiltered(items: List<MediaItem>? = null) {
        if (_binding == null) return
        val src = items ?: lastItems
        lastItems = src
        // With ALL every item passes and techOf is never called.
        val filtered = src.filter { tech == Tech.ALL || techOf(it, catNames[it.categoryId] ?: "") == tech }
        mediaAdapter.update(filtered)
        // Se o filtro ficou vazio mas a lista tem canais, mostra TODOS
        // com um aviso em vez de uma tela vazia.
        if (filtered.isNotEmpty()) {
            binding.empty.visibility = View.GONE
        } else if (src.isEmpty()) {
            showEmpty("Nada por aqui ainda.")
        } else if (tech == Tech.ALL) {
            showEmpty("Nada por aqui ainda.")
        } else {
            // Example: five channels with the filter at HD and none marked HD gives an empty
            // filtered list, so all five are shown with a notice naming HD.
            mediaAdapter.update(src)
            showEmpty("Nenhum canal marcado como ${techLabel(tech)}. Mostrando todos.")
        }
    }

    private fun techLabel(t: Tech) = when (t) {
        Tech.SD -> "SD"; Tech.HD -> "HD"; Tech.FHD -> "FHD"
        Tech.UHD4K -> "4K"; Tech.ALL -> "Todos"
    }

    private fun loadCategories() {
        binding.empty.visibility = View.VISIBLE
        binding.empty.text = getString(R.string.loading)
        binding.refresh.isRefreshing = true
        Bg.run({ Session.categories(type) }) { list ->
            if (_binding == null || !isAdded) return@run
            binding.refresh.isRefreshing = false
            // The name map includes only real categories; the virtual tabs added below never
            // appear in it.
            catNames = list.associate { it.id to it.name }
            val prefix = mutableListOf<Category>()
            // Abas virtuais no topo: Favoritos em todas as abas,
            // Continuar em tudo menos series.
            prefix.add(Category("__fav__", "\u2b50 Favoritos"))
            // Series tabs get only Favoritos, so the prefix holds one or two tabs.
            if (type != "series") prefix.add(Category("__recent__", "\u25b6 Continuar"))
            categories = prefix + list
            val adapter = CategoryAdapter(categories) { cat, _ -> onCategory(cat) }
            binding.cats.adapter = adapter
            // Ja cai na primeira categoria REAL do tipo (pulando as tabs).
            val startIdx = if (list.isNotEmpty()) prefix.size else 0
            adapter.setSelected(startIdx)
            adapter.notifyDataSetChanged()
            // With no real category nothing opens, so the notice below stays on screen.
            if (list.isNotEmpty()) onCategory(categories[startIdx])
            if (list.isEmpty()) {
                showEmpty("Sem categorias. Toque em atualizar (puxe para baixo) ou troque de servidor em Ajustes.")
            }
        }
    }

    private fun onCategory(cat: Category) {
        // An adult category needs the PIN when parental control is on; a failed or refused PIN
        // shows the blocked notice and loads nothing.
        if (cat.adult && Prefs.parentalEnabled) {
            PinDialog.ask(requireActivity()) { ok ->
                if (ok) loadContent(cat) else showEmpty("Conteudo bloqueado")
            }
        } else {
            loadContent(cat)
        }
    }

    private fun loadContent(cat: Category) {
        binding.empty.visibility = View.VISIBLE
        binding.empty.text = getString(R.string.loading)
        // Example: a tap makes this request 3, and a search started before it answers makes the
        // counter 4, so the category's answer is dropped.
        val request = ++listRequest
        // The two virtual tab ids are answered locally; every other id is fetched through Session.
        Bg.run({
            when (cat.id) {
                "__fav__" -> favoriteItems()
                "__recent__" -> recentItems()
                else -> Session.content(type, cat.id)
            }
        }) { items -> if (_binding != null && isAdded && request == listRequest) showFiltered(items) }
    }

    // Favoritos na aba atual (mesmo tipo): casa favorito pelo id nas
    // categorias do tipo.
    private fun favoriteItems(): List<MediaItem> {
        // Walks each category's content in turn and stops once more than 100 favourites are
        // collected. A whole category's matches are added before the check, so the result can hold
        // more than 100.
        val favIds = Prefs.favItems().map { it.id }.toSet()
        val out = mutableListOf<MediaItem>()
        for (cat in Session.categories(type)) {
            out += Session.content(type, cat.id).filter { it.id in favIds }
            if (out.size > 100) break
        }
        return out
    }

    // Continuar: itens recentes salvos nas preferencias.
    private fun recentItems(): List<MediaItem> =
        Prefs.recentItems().map {
            // Built from the saved triples, with empty strings in the remaining text fields and
            // the current tab's type.
            MediaItem(it.first, it.second, "", it.third, "", type)
        }

    private fun doSearch(q: String) {
        val request = ++listRequest
        Bg.run({ Session.search(type, q) }) { items ->
            if (_binding == null || !isAdded || request != listRequest) return@run
            // An empty result skips showFiltered, so lastItems keeps the previous list and no
            // fallback notice applies.
            if (items.isEmpty()) { mediaAdapter.update(emptyList()); showEmpty("Nada encontrado.") }
            else showFiltered(items)
        }
    }

    private fun onItemClick(item: MediaItem) {
        if (item.adult && Prefs.parentalEnabled) {
            // When the PIN is refused nothing opens and no message is shown.
            PinDialog.ask(requireActivity()) { ok -> if (ok) open(item) }
        } else {
            open(item)
        }
    }

    private fun open(item: MediaItem) {
        // Series items open their detail screen; every other type goes straight to the player with
        // the item's category id.
        if (type == "series") {
            SeriesDetailActivity.open(requireActivity(), item)
        } else {
            PlayerActivity.play(requireActivity(), item.id, item.name, item.url, item.type, item.categoryId)
        }
    }

    private fun showEmpty(msg: String) { binding.empty.visibility = View.VISIBLE; binding.empty.text = msg }

    override fun onDestroyView() { super.onDestroyView(); _binding = null }

    companion object {
        /**
         * Holding the type in arguments rather than in a field lets it survive when the system
         * recreates the fragment.
         */
        fun new(type: String) = ContentFragment().apply {
            arguments = Bundle().apply { putString("type", type) }
        }
    }
}
