package app.paywall

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import tech.poool.access.PaywallMode

/** The ways an app shows a session's paywall, or its own content beside it. */
class PaywallPresentation(private val state: PaywallState) {
    /** Adds the paywall over [activity]; its dismissal goes to the session's onDismiss. */
    fun presentAbove(activity: Activity): View =
        composeView(activity, 496967912, PresentAboveWrapperLambda(state)).also {
            // Added as a content view filling the screen, so it lies over the activity's layout;
            // it is returned so the app can remove it.
            activity.addContentView(it, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }

    /** A view that holds the paywall. */
    fun returnPaywall(context: Context): View = composeView(context, 823376904, PaywallWrapperLambda(state))

    /** The paywall for a Compose host; [PaywallMode.BOTTOM_SHEET] shows it as a bottom sheet. */
    @Composable
    fun returnPaywallComposable(modifier: Modifier = Modifier, mode: PaywallMode = PaywallMode.DEFAULT) {
        // The number is the key of the remembered lambda and must stay the same across
        // recompositions.
        rememberComposableLambda(-2097085613, true, ReturnPaywallComposableLambda(modifier, state, mode))
            .invoke(currentComposer, 0)
    }

    /** Adds the app's own [content] to [container], handing it a callback that removes it again. */
    fun addContentToView(container: ViewGroup, content: @Composable (remove: () -> Unit) -> Unit): View {
        val view = ComposeView(container.context)
        // a composable lambda literal already arrives wrapped
        val hostContent = content as? ComposableLambda ?: composableLambdaInstance(content.hashCode(), true, content)
        // The content is set before the view joins the container; the returned view lets the app
        // remove it.
        setContent(view, 1581711106, AddContentToViewWrapperLambda(hostContent, container, view))
        container.addView(view)
        return view
    }

    /**
     * Each presented view gets its own ComposeView, and each kind of content has its own key.
     */
    private fun composeView(context: Context, key: Int, content: Any) = ComposeView(context).also { setContent(it, key, content) }

    private fun setContent(view: ComposeView, key: Int, content: Any) =
        view.setContent { rememberComposableLambda(key, true, content).invoke(currentComposer, 0) }
}
