/*
 * StockService posts one on EventBus each time it has read the favourite list back from the
 * server.
 */
package com.garviria.ejc.model.bean

class FavorStocksChangedEvent
