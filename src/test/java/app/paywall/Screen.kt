package app.paywall

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper

/** What the windows show under Robolectric, which draws nothing: the composed texts and actions. */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
object Screen {
    /** Runs the main looper frame by frame while the paywall server answers, until [done] (or 3 s). */
    fun idle(done: () -> Boolean = { false }) {
        repeat(150) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(4)
        }
    }

    /** The texts of each window (the activity's, then dialogs') that are placed and visible. */
    fun texts(): List<String> = nodes().flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text)
    }

    fun click(text: String) {
        nodes().last { SemanticsActions.OnClick in it.config && text in texts(it) }.config[SemanticsActions.OnClick].action!!()
    }

    fun type(label: String, text: String) {
        nodes().first { SemanticsActions.SetText in it.config && label in texts(it) }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) + node.children.flatMap(::texts)

    private fun nodes(): List<SemanticsNode> {
        val windows = WindowManagerGlobal.getInstance()
        return windows.viewRootNames.flatMap { roots(windows.getRootView(it)) }.flatMap { root ->
            root.measureAndLayoutForTest()
            visible(root.semanticsOwner.unmergedRootSemanticsNode)
        }
    }

    private fun roots(view: View): List<RootForTest> =
        listOfNotNull(view as? RootForTest) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())

    private fun visible(node: SemanticsNode): List<SemanticsNode> =
        (if (node.layoutInfo.isPlaced && !node.boundsInWindow.isEmpty) listOf(node) else emptyList()) + node.children.flatMap(::visible)
}
