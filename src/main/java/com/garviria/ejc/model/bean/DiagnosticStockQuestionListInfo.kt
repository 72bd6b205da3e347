/*
 * Holds one answered question with its stock's id, name, gain and price, and the Answerer.
 */
package com.garviria.ejc.model.bean

/**
 * stockGain is the only non-nullable field; answerTime defaults to 0 but may still be null.
 */
class DiagnosticStockQuestionListInfo(var askContent: String?,
                                      var answerContent: String?,
                                      var answerType: String?,
                                      var answerTime: Long? = 0,
                                      var stockId: String?,
                                      var stockName: String?,
                                      var stockGain: String,
                                      var stockPrice: String?,
                                      var answerer: Answerer?
) {

}
