package com.dx168.gbquote.core;

import com.dx168.framework.dxrpc.ConvertException;
import com.dx168.framework.dxrpc.Response;

/** A handler that converts the whole reply string, not only its "info" payload. */
public abstract class PayResponseHandler<T> extends GBResponseHandler<T> {

    @Override
    protected Response<T> convertResponse(Response<String> response) {
        try {
            return convert(response, response.getResponseString());
        } catch (Exception e) {
            throw new ConvertException(e);
        }
    }
}
