/*
 * Holds a lesson's name, its attributes and an optional video link.
 */
package com.garviria.ejc.bean

import com.garviria.ejc.model.bean.LessonInfo

class LessonDetailBean(val name: String?, val attributes: LessonInfo.Attributes, val videoUrl: String?)
