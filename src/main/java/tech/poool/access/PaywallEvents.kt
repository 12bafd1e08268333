package tech.poool.access

/** The events that the library sends to the app. */
enum class PaywallEvents {
    /**
     * ExampleActivity reports events by name, so renaming one changes what it records.
     */
    RELEASE,
    DISMISS_BOTTOM_SHEET,
}

/** How a Compose host shows the paywall: in place, or as a bottom sheet. */
enum class PaywallMode {
    DEFAULT,
    BOTTOM_SHEET,
}
