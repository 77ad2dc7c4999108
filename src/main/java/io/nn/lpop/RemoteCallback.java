/*
 * Android Binder interface with one no-argument completion callback that may throw
 * RemoteException.
 */
package io.nn.lpop;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
    void onComplete() throws RemoteException;
}
