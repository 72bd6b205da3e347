/*
 * Declares an empty class with no properties or methods of its own.
 */
package com.garviria.ejc.bean

class MySalesInfo
