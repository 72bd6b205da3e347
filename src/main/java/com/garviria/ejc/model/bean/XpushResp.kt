package com.garviria.ejc.model.bean

/**
 * The push service's reply.
 */
class XpushResp(val code: Int, val msg: String?)
