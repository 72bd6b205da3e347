package com.garviria.ejc.utils

import java.math.RoundingMode
import java.text.DecimalFormat

object FormatUtil {
    /**
     * The number in the DecimalFormat pattern (two decimals unless given), halves rounded up.
     */
    fun double2Str(value: Double, pattern: String = "0.00"): String =
            DecimalFormat(pattern).apply { roundingMode = RoundingMode.HALF_UP }.format(value)
}
