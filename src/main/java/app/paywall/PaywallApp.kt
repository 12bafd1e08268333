/*
 * Renders the paywall from inputs that the caller owns. render() wraps those inputs in remembered
 * objects, bundles them with the current sheet flags into a PaywallHolder and provides it through
 * PaywallLocals.holder to everything composed beneath. In compact preview it hands off to
 * showBottomSheet; otherwise it fades the paywall body whenever isPreviewing flips. The
 * isSheetOpen and sheetError states are shared by the sheet actions, the provided holder and the
 * modal sheet's dismiss handler, so a write from any of them recomposes all readers.
 */
package app.paywall

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import app.paywall.containers.showBottomSheet
import app.paywall.config.PaywallLocals
import core.PaywallConfig
import model.PaywallData
import tech.poool.access.AccessConfig
import tech.poool.access.network.responses.PaywallResponse

/**
 * isSheetOpen, sheetError and selectedPlan are MutableState objects passed in by the caller, so
 * writes made here are visible to the caller and recompose its readers too.
 */
class PaywallApp(
  private val controller: PaywallData,
  private val isOpen: Boolean,
  private val paywallResponse: PaywallResponse?,
  private val accessConfig: AccessConfig,
  private val settings: PaywallConfig,
  private val onDismiss: () -> Unit,
  private val isCompactMode: Boolean,
  private val isPreviewing: Boolean,
  private val isLoading: Boolean,
  private val isSheetOpen: MutableState<Boolean>,
  private val sheetError: MutableState<String?>,
  private val modifier: Modifier,
  private val isFullscreenMode: Boolean,
  private val selectedPlan: MutableState<PaywallProduct?>,
) {
  companion object {
    /** [App] under the name that the Java callers use. */
    @JvmStatic
    @Composable
    fun App(
      modifier: Modifier = Modifier,
      data: PaywallData = viewModel(),
      onClose: (() -> Unit)? = null,
      dismissible: Boolean = false,
      embedded: Boolean = false,
    ) = app.paywall.App(modifier, data, onClose, dismissible, embedded)

    /**
     * Forwards data and freePurchased to controller.submit unchanged.
     */
    private fun submitData(
      controller: PaywallData,
      data: Map<String, Any>,
      freePurchased: Boolean,
    ) {
      controller.submit(data, freePurchased)
    }
  }

  @Composable
  fun render() {
    // Rebuilt only when one of these six keys changes; otherwise the same instance survives
    // recomposition. isCompactMode, isPreviewing and isLoading are not keys, so changing them
    // alone never rebuilds it.
    val controllerData =
      remember(
        controller,
        isOpen,
        paywallResponse,
        accessConfig,
        settings,
        onDismiss,
      ) {
        PaywallDataRef(
          controller,
          isOpen,
          paywallResponse,
          accessConfig,
          settings,
          onDismiss,
        )
      }

    // Not wrapped in remember, so each recomposition gives the holder a new lambda instance.
    val submit: (data: Map<String, Any>, freePurchased: Boolean) -> Unit =
      { data: Map<String, Any>, freePurchased: Boolean ->
        submitData(controller, data, freePurchased)
      }

    val refresh =
      remember(accessConfig) {
        ConfigRefreshRef(accessConfig)
      }

    val goBack =
      remember(accessConfig, paywallResponse) {
        ConfigResponseRef(accessConfig, paywallResponse)
      }

    val updateData =
      remember(accessConfig, paywallResponse) {
        ConfigSyncRef(accessConfig, paywallResponse)
      }

    val updateResponse =
      remember(paywallResponse) {
        ResponseRef(paywallResponse)
      }

    val updateState =
      remember(paywallResponse, accessConfig) {
        ConfigResponseSyncRef(accessConfig, paywallResponse)
      }

    // Reading value here subscribes render to both states, so the holder always carries the
    // current flag and error.
    val isOpenSheet = isSheetOpen.value
    val error = sheetError.value
    // remember has no keys, so this keeps the MutableState objects seen in the first composition
    // for as long as it stays composed.
    val showSheet =
      remember {
        ShowSheetAction(isSheetOpen, sheetError)
      }

    val dismissSheet =
      remember {
        DismissSheetAction(isSheetOpen, sheetError)
      }

    // A new PaywallHolder is created on every recomposition.
    CompositionLocalProvider(
      PaywallLocals.holder provides
        PaywallHolder(
          controller = controllerData,
          submit = submit,
          refresh = refresh,
          goBack = goBack,
          updateData = updateData,
          updateResponse = updateResponse,
          updateState = updateState,
          settings = settings,
          isSheetOpen = isOpenSheet,
          sheetError = error,
          showSheet = showSheet,
          dismissSheet = dismissSheet,
          isOpen = isOpen,
          isCompactMode = isCompactMode,
          isPreviewing = isPreviewing,
          isLoading = isLoading,
        ),
    ) {
      // The two modes only combine here: compact and previewing together skip the animated body.
      if (isCompactMode && isPreviewing) {
        showBottomSheet(controller)
      } else {
        // Fade-in and fade-out each last 100 ms and run together whenever isPreviewing changes.
        AnimatedContent(
          targetState = isPreviewing,
          transitionSpec = {
            fadeIn(animationSpec = tween(100)).togetherWith(
              fadeOut(animationSpec = tween(100)),
            )
          },
          label = "",
          content =
            PaywallBodyContent(
              modifier = modifier,
              isFullscreenMode = isFullscreenMode,
              controller = controller,
              isCompactMode = isCompactMode,
              isOpen = isOpen,
              selectedPlan = selectedPlan,
            ),
        )
      }

      // Checked after the branch above, so the modal sheet can open in either mode; zIndex 2f
      // keeps it in front.
      if (isSheetOpen.value) {
        // Setting isSheetOpen to false removes the sheet on the next recomposition, and the error
        // is cleared so a later open starts without it.
        ModalBottomSheet(
          onDismissRequest = {
            isSheetOpen.value = false
            sheetError.value = null
          },
          modifier =
            Modifier
              .fillMaxWidth()
              .height(IntrinsicSize.Min)
              .zIndex(2f),
          content = SheetContentLambda(),
        )
      }
    }
  }
}
