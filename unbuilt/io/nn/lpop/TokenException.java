package io.nn.lpop;

/**
 * Problem that also keeps the token it concerns.
 */
public class TokenException extends ParsingException
{
    /**
     * Fixed so that the serialized form stays compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * May be null; the constructor does not check it.
     */
    public final Token _token;

    public TokenException(Parser p,
            Token token, String msg) {
        // The parser and message are handled by the superclass; only the token is kept here.
        super(p, msg);
        _token = token;
    }

    /**
     * Returns the token this problem concerns.
     */
    public Token getToken() { return _token; }
}
