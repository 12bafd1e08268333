/*
 * Outer Compose body for returning the paywall as a composable. It passes modifier, state and mode
 * through to a ReturnPaywallLambda and hosts that lambda in PaywallHost.Host. None of the three
 * values is read here; they are only handed on.
 */
package app.paywall;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import ui.PaywallHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tech.poool.access.PaywallMode;

// Wraps the returnPaywallComposable content in `PaywallHost`.
public final class ReturnPaywallComposableLambda implements Function2 {
    public final Modifier modifier;
    public final PaywallMode mode;
    public final PaywallState state;

    /**
     * Parameter order is modifier, state, mode, the same order the ReturnPaywallLambda constructor
     * takes.
     */
    public ReturnPaywallComposableLambda(Modifier modifier, PaywallState state, PaywallMode paywallMode) {
        this.modifier = modifier;
        this.state = state;
        this.mode = paywallMode;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2097085613, changed, -1, "tech.poool.core.paywall.PaywallPresentation.returnPaywallComposable.<anonymous> (PaywallPresentation.kt:49)");
            }
            // The remember key -1010674104 differs from this class's own trace key and equals
            // ReturnPaywallLambda's, so the stored lambda is matched to the inner body's group.
            PaywallHost.Host(ComposableLambdaKt.rememberComposableLambda(-1010674104, true, new ReturnPaywallLambda(this.modifier, this.state, this.mode), composer, 54), composer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
