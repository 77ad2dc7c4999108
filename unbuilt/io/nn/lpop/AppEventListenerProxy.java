/*
 * Implements AppEventListener over a binder under the IAppEventListener descriptor, packing each
 * event into a Parcel passed with code 1 to the inherited zzbl call.
 */
package io.nn.lpop;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaqw;

public final class AppEventListenerProxy extends zzaqw implements AppEventListener {
    public AppEventListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAppEventListener");
    }

    @Override
    public final void onAppEvent(String str, String str2) throws RemoteException {
        Parcel parcel = zza();
        // The strings are written in argument order, which the reading side must follow because
        // Parcel values are read back sequentially.
        parcel.writeString(str);
        parcel.writeString(str2);
        zzbl(1, parcel);
    }
}
