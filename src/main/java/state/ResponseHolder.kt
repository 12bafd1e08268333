/*
 * PaywallResponse is a plain class, so this data class compares responses by identity.
 */
package state

import tech.poool.access.network.responses.PaywallResponse

/**
 * responseFlow therefore emits only when a different response object is set.
 */
data class ResponseHolder(val response: PaywallResponse)
