/*
 * Inflates the same layout for every position under one view type, using an anonymous holder that
 * caches no children. bind runs on every bind, so the listeners and text it sets replace those
 * left by the item previously shown in that view.
 */
package com.renvinor.player.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Lista simples: infla [layout] para cada item e o liga com [bind]. */
class ViewAdapter<T>(private val items: List<T>, private val layout: Int, private val bind: (View, T) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(p: ViewGroup, vt: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(p.context).inflate(layout, p, false)) {}

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, i: Int) = bind(h.itemView, items[i])

    override fun getItemCount() = items.size
}
