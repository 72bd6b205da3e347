/*
 * Serializable holder for one poster string, which may be null.
 */
package com.garviria.ejc.model.bean

import java.io.Serializable

class AttributesInfo(var poster: String?) : Serializable
