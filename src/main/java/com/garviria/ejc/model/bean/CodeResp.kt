/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.garviria.ejc.model.bean

class CodeResp
