/*
 * A Runnable that dispatches on an integer kind to one of ten actions on a target object. Any
 * throwable from the chosen branch passes through a generic rethrow helper, so checked exceptions
 * leave run() unwrapped and undeclared. Branches include executing a scheduled task, turning a
 * stored Throwable into a fatal error, and logging a messaging intent that took too long before
 * completing its pending result. Another branch copies a session's enabled flag onto two toggles.
 */
package app.backnav;

import android.util.Log;

import app.task.ViewOwner;

import com.applovin.impl.mediation.g;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.vungle.ads.internal.i_2;

import runtime.Intrinsics;
import session.Session;
import session.ToggleSet;

public final class ErrorHandlingRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ErrorHandlingRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            int i = this.kind;
            Object obj = this.target;
            switch (i) {
                case 0:
                    ScheduledTask.execute((ScheduledTask) obj);
                    return;
                case 1:
                    Intrinsics.checkNotNull((ViewOwner) obj, "this$0");
                    throw null;
                case 2:
                    ((com.applovin.exoplayer2.ui.d_2) obj).a();
                    return;
                case 3:
                    g.l((g) obj);
                    return;
                case 4:
                    AppLovinNativeAdImpl.b((AppLovinNativeAdImpl) obj);
                    return;
                case 5:
                    Throwable th = (Throwable) obj;
                    // An OutOfMemoryError is rethrown as a new OutOfMemoryError with the original
                    // as its cause, so callers still see the same error type. Any other Throwable
                    // is wrapped in a RuntimeException.
                    if (th instanceof OutOfMemoryError) {
                        OutOfMemoryError outOfMemoryError = new OutOfMemoryError("Firestore (24.6.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.");
                        outOfMemoryError.initCause(th);
                        throw outOfMemoryError;
                    }
                    throw new RuntimeException("Internal error in Cloud Firestore (24.6.0).", th);
                case 6:
                    com.google.firebase.messaging.k0_2.a_2 pending = (com.google.firebase.messaging.k0_2.a_2) obj;
                    StringBuilder sb = new StringBuilder("Service took too long to process intent: ");
                    sb.append(pending.a.getAction());
                    sb.append(" Releasing WakeLock.");
                    Log.w("FirebaseMessaging", sb.toString());
                    // The warning is logged first, then the pending result is completed with null
                    // so whatever waits on it can proceed.
                    pending.b.trySetResult(null);
                    return;
                case 7:
                    Session session = (Session) obj;
                    ToggleSet toggleSet = session.toggles;
                    boolean enabled = session.enabled;
                    // Both toggles always receive the same value, read once from the session.
                    toggleSet.primary.setEnabled(enabled);
                    toggleSet.secondary.setEnabled(enabled);
                    return;
                case 8:
                    i_2.b((i_2) obj);
                    return;
                default:
                    com.vungle.ads.internal.presenter.f_2.b((com.vungle.ads.internal.presenter.f_2) obj);
                    return;
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw here only satisfies the compiler, while the
            // original throwable propagates unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the same object is thrown as
        // is.
        throw (T) thrown;
    }
}
