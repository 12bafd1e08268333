/*
 * Inner Compose body for presenting the paywall above other content: it renders PaywallApp.App
 * with the state's data and a dismiss callback. The callback is remembered in a replace group and
 * rebuilt only on first composition or when the PaywallState instance changes. When run, it calls
 * the state's onDismiss if one is set. PresentAboveWrapperLambda creates this lambda and hosts it.
 */
package app.paywall;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Content of presentAbove: renders the paywall and forwards dismissal to the state's callback.
public final class PresentAboveLambda implements Function2 {
    public final PaywallState state;

    public PresentAboveLambda(PaywallState paywallState) {
        this.state = paywallState;
    }

    /**
     * Reads onDismiss from the state when dismissal happens, not when the callback is remembered;
     * a null onDismiss makes dismissal a no-op that still returns Unit.
     */
    public static final Unit dismiss(PaywallState state) {
        Function0 onDismiss = state.onDismiss;
        if (onDismiss != null) {
            onDismiss.invoke();
        }
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Runs the body unless the low two bits of changed equal 2 while the composer is skipping.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(442815965, changed, -1, "tech.poool.core.paywall.PaywallPresentation.presentAbove.<anonymous>.<anonymous>.<anonymous> (PaywallPresentation.kt:70)");
            }
            composer.startReplaceGroup(-2134583808);
            // Compares by instance, so a different PaywallState object, even one with equal data,
            // gets a new callback bound to it.
            boolean refresh = composer.changedInstance(this.state);
            final PaywallState paywallState = this.state;
            Object remembered = composer.rememberedValue();
            if (refresh || remembered == Composer.Companion.getEmpty()) {
                remembered = new Function0() {
                    @Override
                    public final Object invoke() {
                        return PresentAboveLambda.dismiss(paywallState);
                    }
                };
                composer.updateRememberedValue(remembered);
            }
            composer.endReplaceGroup();
            // Passes the remembered callback instead of a fresh lambda, so App gets the same
            // object on each recomposition while the state is unchanged.
            PaywallApp.App(null, this.state.data, (Function0) remembered, false, false, composer, 0, 25);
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
