package app.paywall

import android.app.Activity
import androidx.compose.runtime.MutableState
import core.PaywallConfig
import model.PaywallData
import tech.poool.access.AccessConfig
import tech.poool.access.network.responses.PaywallResponse

/** What [PaywallApp] hands to everything that it draws. */
class PaywallHolder(
    val controller: PaywallDataRef,
    val submit: (data: Map<String, Any>, freePurchased: Boolean) -> Unit,
    val refresh: ConfigRefreshRef,
    val goBack: ConfigResponseRef,
    val updateData: ConfigSyncRef,
    val updateResponse: ResponseRef,
    val updateState: ConfigResponseSyncRef,
    settings: PaywallConfig,
    val isSheetOpen: Boolean,
    val sheetError: String?,
    val showSheet: ShowSheetAction,
    val dismissSheet: DismissSheetAction,
    val isOpen: Boolean,
    val isCompactMode: Boolean,
    val isPreviewing: Boolean,
    val isLoading: Boolean,
) {
    val config: PaywallConfig? = settings

    /** The activity that the paywall is drawn in, once it is drawn. */
    var currentActivity: Activity? = null
}

/**
 * Holds the paywall's data, its open state and its response, which may be null.
 */
class PaywallDataRef(
    val controller: PaywallData,
    val isOpen: Boolean,
    val response: PaywallResponse?,
    val config: AccessConfig,
    val settings: PaywallConfig,
    val onDismiss: () -> Unit,
)

class ConfigRefreshRef(val config: AccessConfig)

class ConfigResponseRef(val config: AccessConfig, val response: PaywallResponse?)

class ConfigSyncRef(val config: AccessConfig, val response: PaywallResponse?)

class ResponseRef(val response: PaywallResponse?)

class ConfigResponseSyncRef(val config: AccessConfig, val response: PaywallResponse?)

/** A plan that the reader picked. */
class PaywallProduct

/** Opens the modal sheet with an error message. */
class ShowSheetAction(
    private val isSheetOpen: MutableState<Boolean>,
    private val sheetError: MutableState<String?>,
) : (String?) -> Unit {
    /**
     * A null error opens the sheet with no message.
     */
    override fun invoke(error: String?) {
        sheetError.value = error
        isSheetOpen.value = true
    }
}

/** Closes the modal sheet and clears its error. */
class DismissSheetAction(
    private val isSheetOpen: MutableState<Boolean>,
    private val sheetError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Closed and cleared together, so a closed sheet keeps no old message.
        isSheetOpen.value = false
        sheetError.value = null
    }
}
