package com.garviria.ejc.model.bean

/**
 * An envelope whose payload is a list.
 */
class HttpListResp<T>(ret: Int, msg: String?, info: List<T>) : HttpResp<List<T>>(ret, msg, info)
