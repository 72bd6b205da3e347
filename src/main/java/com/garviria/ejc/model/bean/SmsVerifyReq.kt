/*
 * The phone, the code and the issued code's token, sent back together to verify it.
 */
package com.garviria.ejc.model.bean

class SmsVerifyReq(val phone: String?, val code: String?, val token: String?)
