package app.backnav;

/**
 * Forwards every lifecycle event, with its source, to FragmentController along with the stored
 * state and owner.
 */
public final class LifecycleForwarder implements androidx.lifecycle.t_2 {
    public final FragmentController owner;
    public final LifecycleState state;

    public LifecycleForwarder(FragmentController fragmentController, LifecycleState lifecycleState) {
        this.state = lifecycleState;
        this.owner = fragmentController;
    }

    @Override
    public final void d(androidx.lifecycle.v_2 source, androidx.lifecycle.o_2.a_2 event) {
        FragmentController.handleLifecycleEvent(this.state, this.owner, source, event);
    }
}
