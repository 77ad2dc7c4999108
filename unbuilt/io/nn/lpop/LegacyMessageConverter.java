/*
 * Spring HTTP message converter whose seven overrides each forward their arguments unchanged to
 * BaseConverter, so type checks, reading and writing behave as in the superclass.
 */
package io.nn.lpop;

import java.io.IOException;
import java.lang.reflect.Type;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * No override adds behavior; editing one changes only that entry point, since each calls super
 * with the same arguments and returns its result.
 */
@Deprecated
public class LegacyMessageConverter extends BaseConverter {

    @Override
    public boolean canRead(Type type, Class<?> cls, MediaType mediaType) {
        return super.canRead(type, cls, mediaType);
    }

    @Override
    public boolean canWrite(Type type, Class<?> cls, MediaType mediaType) {
        return super.canWrite(type, cls, mediaType);
    }

    @Override
    public Object read(Class<? extends Object> cls, HttpInputMessage httpInputMessage) throws IOException, HttpMessageNotReadableException {
        return super.read(cls, httpInputMessage);
    }

    @Override
    public Object readInternal(Type type, Class<? extends Object> cls, HttpInputMessage httpInputMessage) throws IOException, HttpMessageNotReadableException {
        return super.readInternal(type, cls, httpInputMessage);
    }

    @Override
    public boolean supports(Class<?> cls) {
        return super.supports(cls);
    }

    /**
     * write receives the declared type and media type, whereas writeInternal gets only the object
     * and output message; IOException and HttpMessageNotWritableException from the superclass pass
     * straight through.
     */
    @Override
    public void write(Object obj, Type type, MediaType mediaType, HttpOutputMessage httpOutputMessage) throws IOException, HttpMessageNotWritableException {
        super.write(obj, type, mediaType, httpOutputMessage);
    }

    @Override
    public void writeInternal(Object obj, HttpOutputMessage httpOutputMessage) throws IOException, HttpMessageNotWritableException {
        super.writeInternal(obj, httpOutputMessage);
    }
}
