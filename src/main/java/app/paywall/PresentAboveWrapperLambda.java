/*
 * Outer Compose body for presenting the paywall above other content. It wraps a PresentAboveLambda
 * for the same PaywallState in PaywallHost.Host, so the paywall and its dismiss handling render
 * inside the host. When the flags report no change and the composer can skip, the host call is
 * skipped.
 */
package app.paywall;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import ui.PaywallHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Wraps the presentAbove content in `PaywallHost`.
public final class PresentAboveWrapperLambda implements Function2 {
    public final PaywallState state;

    public PresentAboveWrapperLambda(PaywallState paywallState) {
        this.state = paywallState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(496967912, changed, -1, "tech.poool.core.paywall.PaywallPresentation.presentAbove.<anonymous>.<anonymous> (PaywallPresentation.kt:69)");
            }
            // Key 442815965 is the one PresentAboveLambda uses for its trace, which ties the
            // remembered lambda to that group across recompositions.
            PaywallHost.Host(ComposableLambdaKt.rememberComposableLambda(442815965, true, new PresentAboveLambda(this.state), composer, 54), composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
