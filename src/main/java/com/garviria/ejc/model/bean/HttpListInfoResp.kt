package com.garviria.ejc.model.bean

import com.garviria.ejc.bean.ListInfo

/**
 * An envelope whose payload is one page of a list, with the total.
 */
class HttpListInfoResp<T>(ret: Int, msg: String?, info: ListInfo<T>) : HttpResp<ListInfo<T>>(ret, msg, info)
