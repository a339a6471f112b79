package com.renvinor.player.data

/** One EPG listing of a live channel: start time and (decoded) title. */
data class EpgItem(val start: String, val title: String)
