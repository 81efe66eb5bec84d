/*
 * Draws matched text in red without an underline, and on click adds a white BackgroundColorSpan to
 * the widget's text before setting the text back.
 */
package app.ui

import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class HighlightClickSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        // The casts need a TextView whose text is Spannable, as AppListAdapter provides by using
        // BufferType.SPANNABLE.
        val text = (widget as TextView).getText() as Spannable
        // The span covers the empty range 0..0.
        text.setSpan(BackgroundColorSpan(Color.WHITE), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        widget.setText(text)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = Color.RED
    }
}
