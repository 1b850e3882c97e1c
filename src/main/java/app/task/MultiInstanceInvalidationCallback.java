/*
 * Declares a Binder interface with one call that delivers an array of invalidated table names,
 * identified by DESCRIPTOR.
 */
package app.task;

import android.os.IInterface;
import android.os.RemoteException;

public interface MultiInstanceInvalidationCallback extends IInterface {
    public static final String DESCRIPTOR = "androidx$room$IMultiInstanceInvalidationCallback".replace('$', '.');

    void notifyTablesInvalidated(String[] tables) throws RemoteException;
}
