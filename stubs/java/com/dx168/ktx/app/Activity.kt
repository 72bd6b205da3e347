// Stand-in for the maker's Kotlin extensions (com.dx168.ktx.app): showLongToast, a long toast.
package com.dx168.ktx.app

import android.app.Activity
import android.widget.Toast

fun Activity.showLongToast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()
