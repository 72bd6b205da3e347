package com.garviria.ejc.bean

/**
 * Where a user without a permission is sent: the teacher, course and service of the packet.
 */
class ServicePacketData(val teacherId: String, val courseId: String, val serviceRank: String)
