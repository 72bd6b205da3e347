/*
 * Wraps one community article as the body of a feed entry.
 */
package com.garviria.ejc.bean

class CommunityFeeds(val body: CommunityArticle)
