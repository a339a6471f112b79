/*
 * Shows a series' episodes grouped by season. The companion open passes id, name, cover and
 * categoryId as extras, and onCreate rebuilds a MediaItem of type series from them for
 * Session.episodes. The loaded list is kept in episodes. Each season tab, tagged with its season
 * value, filters that list when selected. An episode click plays it through PlayerActivity, with
 * the series and episode names joined in the title.
 */
package com.renvinor.player.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.renvinor.player.R
import com.renvinor.player.data.Episode
import com.renvinor.player.data.MediaItem
import com.renvinor.player.data.Session
import com.renvinor.player.util.Bg
import com.renvinor.player.util.applyChosenTheme
import com.renvinor.player.util.toast

/** Episódios de uma série, uma aba por temporada; o episódio escolhido toca no player. */
class SeriesDetailActivity : AppCompatActivity() {
    /**
     * Assigned in the load callback before any tab is added, so every tab selection filters the
     * loaded list.
     */
    private var episodes: List<Episode> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        applyChosenTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detail)
        // url is left empty and adult keeps its default, so the episode lookup gets only what the
        // extras carry.
        val item = MediaItem(intent.getStringExtra("id") ?: "", intent.getStringExtra("name") ?: "",
            intent.getStringExtra("cover") ?: "", "", intent.getStringExtra("categoryId") ?: "", "series")
        findViewById<TextView>(R.id.seriesTitle).text = item.name
        val list = findViewById<RecyclerView>(R.id.episodes)
        list.layoutManager = LinearLayoutManager(this)
        val tabs = findViewById<TabLayout>(R.id.seasonTabs)
        // Registered before any tab exists, because adding the first tab to a TabLayout selects
        // it, and that selection fills the list.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(t: TabLayout.Tab) {
                // Compares each episode's season to the tab's tag with equals; the tag holds the
                // same season value. Each selection sets a new adapter.
                list.adapter = ViewAdapter(episodes.filter { it.season == t.tag }, R.layout.item_episode) { v, ep ->
                    v.findViewById<TextView>(R.id.epTitle).text = "E${ep.episodeNum} · ${ep.title}"
                    v.setOnClickListener {
                        PlayerActivity.play(this@SeriesDetailActivity, ep.id, "${item.name} · ${ep.title}", ep.url, "series", item.categoryId)
                    }
                }
            }
            override fun onTabUnselected(t: TabLayout.Tab) {}
            override fun onTabReselected(t: TabLayout.Tab) {}
        })
        Bg.run({ Session.episodes(item) }) { eps ->
            episodes = eps
            if (eps.isEmpty()) toast("Nenhum episódio encontrado.")
            // distinct keeps first-appearance order, so seasons listed as 2, 1, 2 give a tab for 2
            // and then one for 1. With no episodes, no tabs are added and the list stays empty.
            eps.map { it.season }.distinct().forEach { tabs.addTab(tabs.newTab().setText("Temporada $it").setTag(it)) }
        }
    }

    companion object {
        fun open(activity: Activity, item: MediaItem) {
            activity.startActivity(Intent(activity, SeriesDetailActivity::class.java).putExtra("id", item.id)
                .putExtra("name", item.name).putExtra("cover", item.cover).putExtra("categoryId", item.categoryId))
        }
    }
}
