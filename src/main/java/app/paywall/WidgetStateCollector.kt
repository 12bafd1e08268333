/*
 * Suspends while feeding every response from the session's flow to a ResponseCollector, until the
 * flow completes or the coroutine is cancelled.
 */
package app.paywall

internal class WidgetStateCollector(
    private val session: PaywallSession,
) {
    suspend fun collect() {
        val data = session.data
        val config = data.config.config

        data.responseFlow.collect(
            ResponseCollector(config, data.config, session),
        )
    }
}
