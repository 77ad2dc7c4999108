/*
 * Call adapter factory that accepts only Call return types and hands each call back unchanged.
 */
package io.nn.lpop;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class CallBodyFactory extends CallAdapter.Factory {
    public static final CallAdapter.Factory INSTANCE =  new CallBodyFactory();

    @Override
    public CallAdapter<?, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                         Retrofit retrofit) {

        // Returning null declines the type, so Retrofit tries its other adapter factories for
        // non-Call returns.
        if (getRawType(type) != Call.class) {
            return null;
        }

        final Type responseType = TypeUtils.getParameterUpperBound(type);
        // The adapter reports the computed response type and returns the same call, adding no
        // wrapping.
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                return call;
            }
        };
    }
}
