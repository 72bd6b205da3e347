/*
 * Narrows a quote reply to its "info" field before the inherited PayResponseHandler conversion
 * runs, then puts the full reply text back on the converted result.
 */
package com.dx168.gbquote.core;

import com.dx168.framework.dxrpc.ConvertException;
import com.dx168.framework.dxrpc.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QuoteResponseHandler<T> extends PayResponseHandler<T> {

    @Override
    protected Response<T> convertResponse(Response<String> response) {
        try {
            String originResponseString = response.getResponseString();

            JSONObject jsonObject = new JSONObject(originResponseString);
            String subResponseString = jsonObject.optString("info");
            response.setResponseString(subResponseString);

            Response<T> newResponse = super.convertResponse(response);
            // The incoming response keeps the narrowed text after this call; only newResponse gets
            // the original back. Malformed JSON surfaces as a ConvertException.
            newResponse.setResponseString(originResponseString);
            return newResponse;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ConvertException(e);
        }
    }
}
