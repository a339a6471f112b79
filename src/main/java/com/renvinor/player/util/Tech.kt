package com.renvinor.player.util

/** Classificação de qualidade de um item. */
enum class Tech { ALL, SD, HD, FHD, UHD4K }
