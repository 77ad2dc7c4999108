/*
 * Exception subclass that just passes its message string to MessageBase.
 */
package io.nn.lpop;

@Keep2
public class MessageException extends MessageBase {
    @Keep2
    public MessageException(@NonNull String message) {
        super(message);
    }
}
