/*
 * Serializable holder of a single nullable, reassignable TCP base URL.
 */
package com.garviria.ejc.model.bean

import java.io.Serializable

class StockQuoteDomainInfo(var tcpBaseUrl: String?) : Serializable
