/*
 * Nests the optional link of each of three modules under data and modules.
 */
package com.garviria.ejc.bean

class ToH5UrlBean(val data: Data?) {
    class Data(val modules: Modules?)

    class Modules(val stock_daily: Module?, val golden_eye: Module?, val theme_dig: Module?)

    class Module(val url: String?)
}
