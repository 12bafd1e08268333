/*
 * Outer Compose body for adding content to a view. It wraps an AddContentToViewLambda, built from
 * the same content, container and view, in PaywallHost.Host. The inner lambda is remembered under
 * key 1772883693, the same key that lambda passes to its own trace, so recompositions match it to
 * the stored instance. When the flags report no change and the composer can skip, the host call is
 * not made at all.
 */
package app.paywall;

import android.view.ViewGroup;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.ComposeView;

import ui.PaywallHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Wraps the addContentToView content in `PaywallHost`.
public final class AddContentToViewWrapperLambda implements Function2 {
    public final ComposableLambda content;
    public final ViewGroup container;
    public final ComposeView view;

    public AddContentToViewWrapperLambda(ComposableLambda composableLambda, ViewGroup viewGroup, ComposeView composeView) {
        this.content = composableLambda;
        this.container = viewGroup;
        this.view = composeView;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1581711106, changed, -1, "tech.poool.core.paywall.PaywallPresentation.addContentToView.<anonymous>.<anonymous> (PaywallPresentation.kt:145)");
            }
            // A new AddContentToViewLambda is allocated on each run, but rememberComposableLambda
            // keeps the stored lambda for this key and updates its block, so the host receives a
            // stable instance.
            PaywallHost.Host(ComposableLambdaKt.rememberComposableLambda(1772883693, true, new AddContentToViewLambda(this.content, this.container, this.view), composer, 54), composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
