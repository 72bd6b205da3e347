package com.garviria.ejc.bean

import com.garviria.ejc.model.bean.User

/**
 * An article of the community; type VERBOSE is a text live post.
 */
class CommunityArticle(val id: String?, val title: String?, val type: String?, val contentType: String?,
                       val content: String?, val teacher: User)
