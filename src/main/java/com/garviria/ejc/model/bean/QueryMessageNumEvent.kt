/*
 * Empty class with no fields, so each instance carries no data.
 */
package com.garviria.ejc.model.bean

class QueryMessageNumEvent
