package io.nn.lpop;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Problem that also keeps the token it concerns.
 */
public class TokenException extends JsonParseException
{
    /**
     * Fixed so that the serialized form stays compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * May be null; the constructor does not check it.
     */
    public final JsonToken _token;

    public TokenException(JsonParser p,
            JsonToken token, String msg) {
        // The parser and message are handled by the superclass; only the token is kept here.
        super(p, msg);
        _token = token;
    }

    /**
     * Returns the token this problem concerns.
     */
    public JsonToken getToken() { return _token; }
}
