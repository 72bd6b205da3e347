package com.garviria.ejc.model.bean

/**
 * The API's reply envelope: ret 0 is success (else msg tells why), info the payload.
 */
open class HttpResp<T>(val ret: Int, val msg: String?, val info: T)
