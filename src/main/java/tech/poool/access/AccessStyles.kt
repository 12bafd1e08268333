package tech.poool.access

/** The styles that the paywall's containers are drawn with. */
class AccessStyles(val logger: AccessLogger)
