/*
 * Returns the display metrics held by a context's resources.
 */
package com.talvelio.mathpuzzles

import android.content.Context
import android.util.DisplayMetrics

class DisplayMetricsHelper {
    fun getMetrics(context: Context): DisplayMetrics = context.resources.displayMetrics
}
