/*
 * Builds up to three animated values for an enter/exit transition pair. createTransition animates
 * the enter and exit animations when each is present, giving both specs and target values built
 * from the same enter and exit state. It then picks a transform origin from those states' origin
 * specs, choosing by whether the host's current state is PreEnter, and feeds that origin to the
 * optional shared animation. Any animation left null gives a null slot in the returned
 * TransitionResult.
 */
package helpers;

import animation.Transition;
import graphics.Origin;

public final class TransitionPair implements TransitionFactory {
    public final Transition.Animation enterTransition;
    public final Transition.Animation exitTransition;
    public final EnterSpec enterState;
    public final ExitSpec exitState;
    public final Transition host;
    public final Transition.Animation sharedTransition;

    /**
     * Parameter names differ from the fields: seekableTransitionState is stored as host,
     * targetState as enterState and initialState as exitState.
     */
    public TransitionPair(Transition.Animation enterTransition, Transition.Animation exitTransition, Transition seekableTransitionState, EnterSpec targetState, ExitSpec initialState, Transition.Animation sharedTransition) {
        this.enterTransition = enterTransition;
        this.exitTransition = exitTransition;
        this.host = seekableTransitionState;
        this.enterState = targetState;
        this.exitState = initialState;
        this.sharedTransition = sharedTransition;
    }

    @Override
    public final TransitionResult createTransition() {
        Transition.Animation.AnimatedValue exitValue;
        Transition.Animation.AnimatedValue enterValue;
        Transition.Animation.AnimatedValue sharedValue = null;
        Transition.Animation enterTransition = this.enterTransition;
        if (enterTransition != null) {
            enterValue = enterTransition.animate(new EnterTransitionSpec(this.enterState, this.exitState), new EnterTargetValues(this.enterState, this.exitState));
        } else {
            enterValue = null;
        }
        Transition.Animation exitTransition = this.exitTransition;
        if (exitTransition != null) {
            exitValue = exitTransition.animate(new ExitTransitionSpec(this.enterState, this.exitState), new ExitTargetValues(this.enterState, this.exitState));
        } else {
            exitValue = null;
        }
        EnterSpec targetState = this.enterState;
        ExitSpec initialState = this.exitState;
        // Stays null when neither spec carries an origin, and the shared animation then receives a
        // null origin.
        Origin origin = null;
        // Before entering, the enter spec's origin is preferred; otherwise the exit spec's.
        if (this.host.state.current() == VisibilityState.PreEnter) {
            OriginSpec enterOrigin = targetState.getData().originSpec;
            if (enterOrigin != null) {
                origin = new Origin(enterOrigin.value);
            } else {
                OriginSpec exitOrigin = initialState.getData().originSpec;
                if (exitOrigin != null) {
                    origin = new Origin(exitOrigin.value);
                }
            }
        } else {
            // Outside PreEnter the order flips: the exit spec's origin comes first and the enter
            // spec's is the fallback.
            OriginSpec exitOrigin = initialState.getData().originSpec;
            if (exitOrigin != null) {
                origin = new Origin(exitOrigin.value);
            } else {
                OriginSpec enterOrigin = targetState.getData().originSpec;
                if (enterOrigin != null) {
                    origin = new Origin(enterOrigin.value);
                }
            }
        }
        Transition.Animation sharedTransition = this.sharedTransition;
        if (sharedTransition != null) {
            // The origin is computed even when there is no shared animation, but only this call
            // uses it.
            sharedValue = sharedTransition.animate(OriginTransitionSpec.INSTANCE, new OriginTargetValues(origin, targetState, initialState));
        }
        // Callers must handle any of the three values being null.
        return new TransitionResult(enterValue, exitValue, sharedValue);
    }

}
