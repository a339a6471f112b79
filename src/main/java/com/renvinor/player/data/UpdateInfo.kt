package com.renvinor.player.data

/** The update published on the panel. */
data class UpdateInfo(
    val active: Boolean,
    val versionCode: Int,
    val versionName: String,
    val notes: String,
    val force: Boolean,
    val apkUrl: String
)
