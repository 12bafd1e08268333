/*
 * Innermost Compose body of the paywall chain: renders PaywallApp.App with the data held in the
 * given PaywallState and no dismiss callback. PaywallWrapperLambda creates it and hosts it under
 * key -596635203, the same key traced here.
 */
package app.paywall;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Innermost content of returnPaywall: renders the paywall with the state's data.
public final class PaywallContentLambda implements Function2 {
    public final PaywallState state;

    public PaywallContentLambda(PaywallState state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Returns early before the trace opens, so the skipped path needs no matching
        // traceEventEnd.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-596635203, changed, -1, "tech.poool.core.paywall.PaywallPresentation.returnPaywall.<anonymous>.<anonymous>.<anonymous> (PaywallPresentation.kt:123)");
        }
        // Reads state.data on every run, so a recomposition shows whatever the state holds at that
        // moment.
        PaywallApp.App(null, this.state.data, null, false, false, composer, 0, 29);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
