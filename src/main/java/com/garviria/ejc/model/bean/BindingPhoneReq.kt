/*
 * The body BindingPhoneFragment sends to bind a phone: the number and its SMS code.
 */
package com.garviria.ejc.model.bean

class BindingPhoneReq(val phone: String?, val code: String?)
