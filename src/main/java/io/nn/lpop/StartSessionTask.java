/*
 * Sends the stored sessionId to a client through that client's zzV, passing this task along as
 * well. doExecute only forwards to zza, which checks the id and reports every failure as status
 * code 2001.
 */
package io.nn.lpop;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.cast.internal.zzab;
import com.google.android.gms.cast.internal.zzw;
import com.google.android.gms.cast.zzm;

public final class StartSessionTask extends zzab {
    public final String sessionId;

    public StartSessionTask(zzm api, GoogleApiClient client, String sessionId) {
        super(client);
        this.sessionId = sessionId;
    }

    @Override
    public final void doExecute(zzw client)
            throws RemoteException {
        zza((zzw) client);
    }

    @Override
    public final void zza(zzw client) throws RemoteException {
        // TextUtils.isEmpty is true for both null and "", so either one ends the task with a 2001
        // Status and no client call.
        if (TextUtils.isEmpty(sessionId)) {
            setResult(new Status(2001, "IllegalArgument: sessionId cannot be null or empty", null));
        } else {
            try {
                client.zzV(this.sessionId, this);
            } catch (IllegalStateException e) {
                // An IllegalStateException from the client is not rethrown; it becomes code 2001
                // through zzc.
                this.zzc(2001);
            }

        }
    }
}
