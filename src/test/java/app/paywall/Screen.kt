/*
 * Reads what Compose draws under Robolectric through the semantics tree rather than pixels.
 * activity() re-binds Compose's UI dispatchers to the current Choreographer, idle() advances the
 * main looper frame by frame, and windows, texts, click and type search the semantics nodes of
 * every Compose root in every window. Roots are laid out before reading, and only placed nodes
 * with non-empty bounds count, so hidden content is skipped.
 */
package app.paywall

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowLooper

/** What the windows show under Robolectric, which draws nothing: the composed texts and actions. */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
object Screen {
    /**
     * A new activity. Compose's UI dispatchers outlive a test, so they are first pointed at this
     * test's Choreographer, which Robolectric makes anew for each test.
     */
    fun activity(): ComponentActivity {
        // Robolectric makes this instance anew for each test, so it is read at the moment the
        // activity is made.
        val choreographer = Choreographer.getInstance()
        for (context in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
            val dispatcher = context[ContinuationInterceptor] as AndroidUiDispatcher
            ReflectionHelpers.setField(dispatcher, "choreographer", choreographer)
            ReflectionHelpers.setField(dispatcher.frameClock, "choreographer", choreographer)
            // Clearing these flags lets the dispatcher schedule its next dispatch on the new
            // Choreographer instead of treating one as already pending.
            ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false)
            ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false)
        }
        return Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    /** Runs the main looper frame by frame, 60 frames or, while the paywall server answers, until [done] (10 s at most). */
    fun idle(done: (() -> Boolean)? = null) {
        // The 10 s limit applies only when a done condition is given.
        val end = System.currentTimeMillis() + 10_000
        var frames = 0
        // With no condition this runs exactly 60 frames (frames 0 to 59); with one it stops as
        // soon as done() is true, possibly before any frame, or after 10 s.
        while (if (done == null) frames++ < 60 else !done() && System.currentTimeMillis() < end) {
            // Each step moves the looper clock by 16 ms and runs what is due; the 2 ms sleep gives
            // the server's threads and background loading real time to answer.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
        }
    }

    /** The texts that are placed and visible, window by window (the activity's, then dialogs'). */
    fun windows(): List<List<String>> = roots().map { root ->
        visible(root).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) }
    }

    fun texts(): List<String> = windows().flatten()

    fun click(text: String) {
        // texts(node) includes descendants, so ancestors match too; last picks the latest in
        // pre-order, which is the deepest match and prefers later windows such as dialogs.
        nodes().last { SemanticsActions.OnClick in it.config && text in texts(it) }.config[SemanticsActions.OnClick].action!!()
    }

    fun type(label: String, text: String) {
        // The first editable node whose own or descendant texts contain the label gets its text
        // replaced by [text].
        nodes().first { SemanticsActions.SetText in it.config && label in texts(it) }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    }

    /**
     * The node's own texts followed by all of its descendants' texts, depth first.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) + node.children.flatMap(::texts)

    private fun nodes(): List<SemanticsNode> = roots().flatMap(::visible)

    private fun roots(): List<SemanticsNode> {
        val windows = WindowManagerGlobal.getInstance()
        // Each window's root view is searched recursively for Compose roots; laying them out first
        // keeps bounds and placement current, and the unmerged tree keeps each text in its own
        // node.
        return windows.viewRootNames.flatMap { roots(windows.getRootView(it)) }.map { root ->
            root.measureAndLayoutForTest()
            root.semanticsOwner.unmergedRootSemanticsNode
        }
    }

    private fun roots(view: View): List<RootForTest> =
        listOfNotNull(view as? RootForTest) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Children are searched even when their parent is not kept, so a placed child of an unplaced
     * node is still listed.
     */
    private fun visible(node: SemanticsNode): List<SemanticsNode> =
        (if (node.layoutInfo.isPlaced && !node.boundsInWindow.isEmpty) listOf(node) else emptyList()) + node.children.flatMap(::visible)
}
