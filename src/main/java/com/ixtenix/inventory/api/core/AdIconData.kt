package com.ixtenix.inventory.api.core

/** Icon of a game-wall ad: image, title and the link opened on a tap. */
data class AdIconData(val iconUrl: String, val title: String, val clickUrl: String)
