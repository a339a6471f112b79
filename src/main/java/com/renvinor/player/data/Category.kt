package com.renvinor.player.data

/** A category of a playlist type (live, movie or series). */
data class Category(val id: String, val name: String, val adult: Boolean = false)
