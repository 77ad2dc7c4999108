package com.dorvobex.pnet.async.wrapper;

import com.koushikdutta.async.DataEmitter;

/**
 * The {@link DataEmitterWrapper} hooks into a {@link DataEmitter} and implements the DataEmitter interface for the wrapper.
 */
public interface DataEmitterWrapper extends DataEmitter {
    /**
     * Get the wrapped data emitter.
     */
    DataEmitter getDataEmitter();
}
