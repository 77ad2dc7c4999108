package io.nn.lpop;

/**
 * Enum representing the possible behaviors when the buffer is full and a new value is to be added.
 */

public enum BufferOverflow {
    /**
     * Signal an error on buffer overflow.
     */
    ERROR,
    /**
     * Drop oldest value in buffer on overflow.
     */
    DROP_OLDEST,
    /**
     * Drop latest value in buffer on overflow.
     */
    DROP_LATEST,

}
