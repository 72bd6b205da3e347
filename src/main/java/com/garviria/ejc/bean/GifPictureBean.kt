/*
 * Pairs a required image with a link; only the link may be null.
 */
package com.garviria.ejc.bean

class GifPictureBean(val img: String, val url: String?)
