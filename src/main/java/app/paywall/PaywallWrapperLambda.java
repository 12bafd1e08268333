/*
 * Outer Compose body that hosts the paywall: it wraps a PaywallContentLambda for the same
 * PaywallState in PaywallHost.Host. Both lambdas share the one state object, and only the inner
 * one reads its data. When the low two bits of changed equal 2 and the composer can skip, the host
 * call is skipped.
 */
package app.paywall;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import ui.PaywallHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Lambda wrapping the content composable in `PaywallHost`.
public final class PaywallWrapperLambda implements Function2 {
    public final PaywallState state;

    public PaywallWrapperLambda(PaywallState state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(823376904, changed, -1, "tech.poool.core.paywall.PaywallPresentation.returnPaywall.<anonymous>.<anonymous> (PaywallPresentation.kt:122)");
        }
        // The content lambda is remembered under -596635203, matching the key PaywallContentLambda
        // uses for its trace, so recompositions reuse the stored lambda rather than starting a new
        // group.
        PaywallHost.Host(ComposableLambdaKt.rememberComposableLambda(-596635203, true, new PaywallContentLambda(this.state), composer, 54), composer, 6);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
