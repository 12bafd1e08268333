/*
 * Compose body that the host wrapper built by AddContentToViewWrapperLambda places inside itself.
 * It builds a callback that removes a ComposeView from its parent ViewGroup and passes that
 * callback to the supplied composable content. The callback is stored in the composition and
 * rebuilt only when the container or view instance changes, so the content sees the same callback
 * object across recompositions. The typed invoke does the work, and the generic Function2 invoke
 * unboxes the flag integer and delegates to it.
 */
package app.paywall;

import android.view.ViewGroup;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.platform.ComposeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Renders the given content, handing it a callback that removes the compose view from its container.
public final class AddContentToViewLambda implements Function2 {
    public final ComposableLambda content;
    public final ViewGroup container;
    public final ComposeView view;

    public AddContentToViewLambda(ComposableLambda composableLambda, ViewGroup viewGroup, ComposeView composeView) {
        this.content = composableLambda;
        this.container = viewGroup;
        this.view = composeView;
    }

    public static final Unit removeComposeView(ViewGroup container, ComposeView view) {
        container.removeView(view);
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Runs the body unless the low two bits of changed equal 2 while the composer allows
        // skipping; in that case the whole group is skipped.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1772883693, changed, -1, "tech.poool.core.paywall.PaywallPresentation.addContentToView.<anonymous>.<anonymous>.<anonymous> (PaywallPresentation.kt:146)");
            }
            // With null content nothing is rendered and no callback is remembered, but the trace
            // section opened above still closes below.
            if (this.content != null) {
                composer.startReplaceGroup(146149651);
                // Uses a single | rather than || so that both changedInstance calls always run.
                // Each call consumes a slot in the composer, and short-circuiting would shift slot
                // positions between compositions.
                boolean refresh = composer.changedInstance(this.container) | composer.changedInstance(this.view);
                final ViewGroup viewGroup = this.container;
                final ComposeView composeView = this.view;
                Object remembered = composer.rememberedValue();
                // The empty sentinel marks first composition, when no callback has been stored in
                // this slot yet.
                if (refresh || remembered == Composer.Companion.getEmpty()) {
                    remembered = new Function0() {
                        @Override
                        public final Object invoke() {
                            return AddContentToViewLambda.removeComposeView(viewGroup, composeView);
                        }
                    };
                    composer.updateRememberedValue(remembered);
                }
                composer.endReplaceGroup();
                // The remembered callback is the content's first argument; calling it removes view
                // from container.
                this.content.invoke(remembered, composer, 0);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
