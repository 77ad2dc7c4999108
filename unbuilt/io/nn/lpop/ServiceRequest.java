/*
 * When executed, casts the client to RemoteServiceClient, fetches its service as a RemoteService
 * and calls connect with a StatusCallback that wraps this request.
 */
package io.nn.lpop;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ServiceRequest extends BaseServiceCall {
    @Override
    public final void doExecute(com.google.android.gms.common.api.u1820u1834u182f.u1833u1811u1826 client)
            throws RemoteException {
        ((RemoteService) ((RemoteServiceClient) client).getService()).connect(new StatusCallback(this));
    }

    public ServiceRequest(ServiceApiImpl api, GoogleApiClient client) {
        super(client);
    }
}
