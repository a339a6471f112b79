package com.renvinor.player.data

/** One episode of a series, with its playable URL. */
data class Episode(val id: String, val title: String, val url: String, val season: Int, val episodeNum: Int)
