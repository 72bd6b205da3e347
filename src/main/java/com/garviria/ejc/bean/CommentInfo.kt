/*
 * Holds a comment's author, text and creation time; author and text nullable.
 */
package com.garviria.ejc.bean

import com.garviria.ejc.model.bean.User

class CommentInfo(val author: User?, val content: String?, val createTime: Long)
