package com.garviria.ejc.bean

/**
 * One feed of a community; timestamp is its place in the feed (the paging cursor).
 */
class CommunityFeedsInfo(val timestamp: Long, val body: BodyBean) {
    class BodyBean(val id: String?, val title: String?, val summary: String?, val publishTime: Long, val img: String?)
}
