package app.ui

import android.graphics.Color

/** The colours of the native ad template. */
class AdTemplateStyle(val backgroundColor: Int = Color.WHITE, val textColor: Int = Color.BLACK)
