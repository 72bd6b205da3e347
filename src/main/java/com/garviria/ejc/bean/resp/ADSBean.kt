package com.garviria.ejc.bean.resp

/**
 * A front-page ad: its image, title and the scheme or page it opens.
 */
class ADSBean(val img: String?, val title: String?, val url: String?)
