/*
 * Wraps a single nullable phoneSecret string and nothing else.
 */
package com.garviria.ejc.model.bean

class PhoneSecret(val phoneSecret: String?)
