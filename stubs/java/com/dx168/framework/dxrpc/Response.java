/*
 * Stand-in for com.dx168.framework.dxrpc (the maker's RPC library, not served): the reply of one
 * request, its raw string and, once a handler has converted it, the converted data.
 */
package com.dx168.framework.dxrpc;

public class Response<T> {
    private String responseString;
    private T data;

    public Response(String responseString) {
        this.responseString = responseString;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
