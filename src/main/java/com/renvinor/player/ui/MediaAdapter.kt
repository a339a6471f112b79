/*
 * Lists media items with cover, title and a favorite star. favIds caches the ids from
 * Prefs.favItems and is read on each bind. The cache is rebuilt when update swaps the list, and
 * right after onFav runs on a star tap. That way the star reflects whatever onFav stored.
 */
package com.renvinor.player.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvinor.player.Prefs
import com.renvinor.player.R
import com.renvinor.player.data.MediaItem

/** Itens de uma categoria: nome, capa e a estrela de favorito. */
class MediaAdapter(
    private var items: List<MediaItem>,
    private val onClick: (MediaItem) -> Unit,
    private val onFav: (MediaItem) -> Unit
) : RecyclerView.Adapter<MediaAdapter.VH>() {
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val poster: ImageView = v.findViewById(R.id.poster)
        val title: TextView = v.findViewById(R.id.title)
        val fav: TextView = v.findViewById(R.id.fav)
    }

    /**
     * A set turns the star check on each bind into a hash lookup instead of a scan of the
     * favorites list.
     */
    private var favIds = favIds()

    private fun favIds() = Prefs.favItems().map { it.id }.toSet()

    fun update(list: List<MediaItem>) {
        items = list
        favIds = favIds()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p: ViewGroup, vt: Int) =
        VH(LayoutInflater.from(p.context).inflate(R.layout.item_media, p, false))

    override fun onBindViewHolder(h: VH, i: Int) {
        val item = items[i]
        h.title.text = item.name
        // Clearing the image when there is no cover keeps a recycled holder from showing the
        // previous item's poster.
        if (item.cover.isNotEmpty()) Glide.with(h.poster).load(item.cover).into(h.poster) else h.poster.setImageDrawable(null)
        h.fav.text = if (item.id in favIds) "★" else "☆"
        h.itemView.setOnClickListener { onClick(item) }
        h.fav.setOnClickListener {
            onFav(item)
            favIds = favIds()
            // Only this position is rebound, using the refreshed ids.
            notifyItemChanged(h.bindingAdapterPosition)
        }
    }

    override fun getItemCount() = items.size
}
