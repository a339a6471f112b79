/*
 * Sorts media items into quality tiers by keywords in their text, and maps quality strings from
 * the panel to the same tiers.
 */
package com.renvinor.player.util

import com.renvinor.player.data.MediaItem

/** Classificação de qualidade de um item. */
enum class Tech { ALL, SD, HD, FHD, UHD4K }

fun techOf(item: MediaItem, catName: String = ""): Tech {
    val n = "${item.name} $catName ${item.cover}".lowercase()
    // Order matters because "uhd" and "fhd" both contain "hd", so "Canal FHD" must reach the FHD
    // branch before the HD one. Text with no keyword falls back to SD.
    return when {
        "4k" in n || "2160" in n || "uhd" in n -> Tech.UHD4K
        "fhd" in n || "1080" in n || "fullhd" in n || "full hd" in n -> Tech.FHD
        "hd" in n || "720" in n -> Tech.HD
        "sd" in n || "576" in n || "480" in n || "360" in n -> Tech.SD
        else -> Tech.SD
    }
}

/**
 * Blank or unknown panel values give ALL, which techOf never returns.
 */
fun techFromPanel(v: String): Tech = when (v.trim().lowercase()) {
    "sd" -> Tech.SD
    "hd" -> Tech.HD
    "fhd", "fullhd", "1080" -> Tech.FHD
    "4k", "uhd", "2160" -> Tech.UHD4K
    else -> Tech.ALL
}
