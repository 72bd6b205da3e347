/*
 * Holds the user agreement's title, summary and two links, all declared non-null.
 */
package com.garviria.ejc.bean

class UserAgreementData(val title: String, val summary: String, val user_service_url: String,
                        val privacy_protocol_url: String)
