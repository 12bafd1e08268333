/*
 * Inner Compose body for returning the paywall as a composable. It renders PaywallApp.App with the
 * caller's modifier and the state's data and no dismiss callback. A bottom-sheet flag is set when
 * the mode is BOTTOM_SHEET.
 */
package app.paywall;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tech.poool.access.PaywallMode;

// Content of returnPaywallComposable: renders the paywall, marking it as a bottom sheet when the mode asks for one.
public final class ReturnPaywallLambda implements Function2 {
    public final Modifier modifier;
    public final PaywallMode mode;
    public final PaywallState state;

    public ReturnPaywallLambda(Modifier modifier, PaywallState state, PaywallMode paywallMode) {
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
                ComposerKt.traceEventStart(-1010674104, changed, -1, "tech.poool.core.paywall.PaywallPresentation.returnPaywallComposable.<anonymous>.<anonymous> (PaywallPresentation.kt:50)");
            }
            // Checks enum identity, so a null mode or any other mode renders the paywall with the
            // flag false.
            boolean bottomSheet = this.mode == PaywallMode.BOTTOM_SHEET;
            // Unlike the other paywall bodies, this call forwards the caller's modifier to App and
            // passes true as the fifth argument.
            PaywallApp.App(this.modifier, this.state.data, null, bottomSheet, true, composer, 24576, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
