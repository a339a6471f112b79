package com.renvinor.player.data

/** One "server" in the app's server manager: a name + how to connect to it. */
data class ServerEntry(
    val name: String,
    val type: String,
    val m3uUrl: String = "",
    val dns: String = "",
    val username: String = "",
    val password: String = "",
    val source: String = ""  // where the entry came from
)
