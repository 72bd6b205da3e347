// Stand-in for android-ktx 0.x (androidx.view): viewGroup[index], the child at that index.
package androidx.view

import android.view.View
import android.view.ViewGroup

operator fun ViewGroup.get(index: Int): View =
    getChildAt(index) ?: throw IndexOutOfBoundsException("Index: $index, Size: $childCount")
