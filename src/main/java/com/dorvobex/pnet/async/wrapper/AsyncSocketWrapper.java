package com.dorvobex.pnet.async.wrapper;

import com.koushikdutta.async.AsyncSocket;

/**
 * <p>
 * The {@code AsyncSocketWrapper} hooks into an {@link AsyncSocket} and implements the AsyncSocket interface for the wrapper.
 */
public interface AsyncSocketWrapper extends AsyncSocket, DataEmitterWrapper {
    /**
     * Retrieve the wrapped AsyncSocket.
     */
    public AsyncSocket getSocket();
}
