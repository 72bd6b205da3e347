/*
 * Stand-in for com.dx168.framework.dxrpc (the maker's RPC library, not served): thrown when a
 * reply cannot be converted to the type its handler asks for.
 */
package com.dx168.framework.dxrpc;

public class ConvertException extends RuntimeException {
    public ConvertException(Throwable cause) {
        super(cause);
    }
}
