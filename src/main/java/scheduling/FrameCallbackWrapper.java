/*
 * Adapts a Runnable to a choreographer frame callback, running it on each frame it is posted for
 * and ignoring the frame time.
 */
package scheduling;

import android.view.Choreographer;

public final class FrameCallbackWrapper implements Choreographer.FrameCallback {
    public final Runnable runnable;

    public FrameCallbackWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        this.runnable.run();
    }
}
