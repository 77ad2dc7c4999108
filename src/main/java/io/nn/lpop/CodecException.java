/*
 * Unchecked exception with no members or constructors of its own.
 */
package io.nn.lpop;

public class CodecException extends RuntimeException {
}
