package actions

/** The response actions that the library treats apart from the paywalls that it draws. */
object PaywallActions {
    /** Actions that draw nothing: the page is released, unless the action is "disabled". */
    val releaseActions = setOf("invisible", "unlock", "disabled")

    /** Paywalls that the config may swap for its alternative widget. */
    val alternativeActions = setOf("subscription", "newsletter", "form")
}
