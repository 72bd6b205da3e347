// Stand-in for the maker's Kotlin extensions (com.dx168.ktx.view): visibility helpers. show { } shows the view
// when the predicate holds, else hides it (INVISIBLE); showElseGone { } takes it out of the layout instead.
package com.dx168.ktx.view

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

inline fun View.show(predicate: () -> Boolean) {
    visibility = if (predicate()) View.VISIBLE else View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

inline fun View.showElseGone(predicate: () -> Boolean) {
    visibility = if (predicate()) View.VISIBLE else View.GONE
}
