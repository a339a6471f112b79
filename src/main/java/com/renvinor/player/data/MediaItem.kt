package com.renvinor.player.data

/** A channel, movie or series of a category; [type] is "live", "movie" or "series". */
data class MediaItem(
    val id: String,
    val name: String,
    val cover: String,
    val url: String,
    val categoryId: String,
    val type: String,
    val adult: Boolean = false
)
