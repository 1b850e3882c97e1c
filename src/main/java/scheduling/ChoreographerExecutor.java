/*
 * Defers each submitted task to the next frame by wrapping it in a frame callback posted to the
 * given choreographer, instead of running it at once.
 */
package scheduling;

import android.view.Choreographer;

import java.util.concurrent.Executor;

public final class ChoreographerExecutor implements Executor {
    public final Choreographer choreographer;

    public ChoreographerExecutor(Choreographer choreographer) {
        this.choreographer = choreographer;
    }

    @Override
    public final void execute(Runnable runnable) {
        FrameCallbackWrapper wrapper = new FrameCallbackWrapper(runnable);

        choreographer.postFrameCallback(wrapper);
    }
}
