/*
 * Handler on a given Looper that reacts to two message ids for one client: ids 1 and 2 each call a
 * different static routine on the client's class, passing this client. Any other id is only logged
 * as a warning.
 */
package io.nn.lpop;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.internal.u183au1827u1835;
import com.google.android.gms.internal.base.zau;

public final class ClientHandler extends zau {
    public final u183au1827u1835 client;

    public ClientHandler(u183au1827u1835 client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                u183au1827u1835.ᠭᠧ᠒(this.client);
                break;
            case 2:
                u183au1827u1835.ᠥᠡᠧ(this.client);
                break;
            default:
                int i = msg.what;
                // The capacity of 31 only sizes the builder at first; longer text still fits.
                Log.w("GoogleApiClientImpl", new StringBuilder(31).append("Unknown message id: ").append(i).toString());
                break;
        }
    }
}
