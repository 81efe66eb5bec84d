package app.ui

import android.text.Spannable
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class HighlightClickSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        val text = (widget as TextView).getText() as Spannable
        // Flag 33 is SPAN_INCLUSIVE_EXCLUSIVE; the span covers the empty range 0..0.
        text.setSpan(BackgroundColorSpan(-1), 0, 0, 33)
        // Setting the text again makes the view pick up the changed spans.
        widget.setText(text)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        // -65536 is opaque red (0xFFFF0000), drawn without an underline.
        ds.color = -65536
    }
}
