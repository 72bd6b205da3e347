package com.garviria.ejc.model.bean

/**
 * The Sina open API's reply: result.status.code 0 is success, result.data the payload.
 */
class SinaBean<T>(val result: Result<T>) {
    class Result<T>(val status: Status?, val data: T)

    class Status(val code: Int, val msg: String?)
}
