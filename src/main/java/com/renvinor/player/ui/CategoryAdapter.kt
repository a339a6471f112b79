/*
 * Shows categories as TextView chips and marks one index as selected through the view's selected
 * state. A tap moves the selection with setSelected, which rebinds only the old and new positions,
 * and then reports the category and its position to onClick. No chip is selected until the first
 * tap or setSelected call.
 */
package com.renvinor.player.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvinor.player.R
import com.renvinor.player.data.Category

/** Categorias em chips; a escolhida fica marcada. */
class CategoryAdapter(
    private val items: List<Category>,
    private val onClick: (Category, Int) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.VH>() {
    /**
     * -1 means nothing is selected yet. It is also passed to notifyItemChanged as old on the first
     * selection.
     */
    private var selected = -1

    class VH(val name: TextView) : RecyclerView.ViewHolder(name)

    fun setSelected(index: Int) {
        val old = selected
        selected = index
        notifyItemChanged(old)
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(p: ViewGroup, vt: Int) =
        VH(LayoutInflater.from(p.context).inflate(R.layout.item_category, p, false) as TextView)

    override fun onBindViewHolder(h: VH, i: Int) {
        h.name.text = items[i].name
        h.name.isSelected = i == selected
        h.name.setOnClickListener {
            val pos = h.bindingAdapterPosition
            setSelected(pos)
            onClick(items[pos], pos)
        }
    }

    override fun getItemCount() = items.size
}
