package io.nn.lpop;

/**
 *  The Server connection interface that related to the {@link Server}
 */
public interface ServerConnection extends ConnectionBase, ConnectionEvents {
    /**
     * Redeclared here so both parent interfaces resolve to one getServer.
     */
    @Override
    Server getServer();
}
