package io.nn.lpop;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class StartSessionTask extends SessionCall {
    public final String sessionId;

    public StartSessionTask(SessionApiImpl api, GoogleApiClient client, String sessionId) {
        super(client);
        this.sessionId = sessionId;
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.u1820u1834u182f.u1833u1811u1826 client)
            throws RemoteException {
        startSession((SessionClient) client);
    }

    @Override
    public final void startSession(SessionClient client) throws RemoteException {
        // A null or empty id never reaches the client; it finishes at once with status 2001.
        if (TextUtils.isEmpty(sessionId)) {
            setResult(new Status(2001, "IllegalArgument: sessionId cannot be null or empty", null));
        } else {
            try {
                client.start(this.sessionId, this);
            } catch (IllegalStateException e) {
                this.setFailure(2001);
            }

        }
    }
}
