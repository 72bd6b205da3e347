/*
 * Groups a master's id, name, introduction, image and nested AttrsInfo counts, all nullable.
 */
package com.garviria.ejc.model.bean

class DiagnosticStockMasterInfo(var id: String?,
                                var name: String?,
                                var introduction: String?,
                                var image: String?,
                                var attrs: AttrsInfo?
)
