/*
 * A feedback body with a required name, an optional phone and content, and a reason id.
 */
package com.garviria.ejc.model.bean

class FeedbackReq(val name: String, val phone: String?, val content: String?, val reasonId: Int)
