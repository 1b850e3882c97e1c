/*
 * Client side of that interface. Each call is written into a Parcel under the interface token and
 * sent through the remote binder.
 */
package app.task;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MultiInstanceInvalidationProxy implements MultiInstanceInvalidationCallback {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void notifyTablesInvalidated(String[] tables) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStringArray(tables);
            // Flag 1 is FLAG_ONEWAY, so transact returns without waiting and no reply parcel is
            // passed. remote must be set before this is called.
            this.remote.transact(1, data, (Parcel) null, 1);
        } finally {
            data.recycle();
        }
    }
}
