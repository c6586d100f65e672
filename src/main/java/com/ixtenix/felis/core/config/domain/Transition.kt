package com.ixtenix.felis.core.config.domain

/** A move between two scenes after which an interstitial may be shown; "*" stands for any scene. */
data class Transition(val from: String, val to: String)
