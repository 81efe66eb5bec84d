/*
 * Draws one line per entry in debugLines over a carousel RecyclerView, after its items are drawn.
 * On each pass the stroke width comes from a dimension resource, and each line gets its own
 * colour. The end points come from a CarouselEdgeOffsets built from the CarouselLayoutManager,
 * with its mode chosen by the carousel's orientation.
 */
package carousel.debug;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.raltatia.anti_autosleep.R;

public final class CarouselDebugDecoration extends RecyclerView.ItemDecoration {
    
    public final Paint paint = new Paint();
    public List debugLines = Collections.unmodifiableList(new ArrayList());

    public CarouselDebugDecoration() {
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
        Paint paint = this.paint;
        // The resource width replaces, on every draw, the stroke width of 5 set in the
        // constructor.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        Iterator it = this.debugLines.iterator();
        // One line per entry, drawn across the carousel's cross axis.
        while (it.hasNext()) {
            it.next();
            // Colour blended between magenta and blue with a zero ratio.
            float alpha = (1.0f - 0.0f) * Color.alpha(-65281);
            int endX = 0;
            // With a ratio of 0, each channel is (1 - 0) * first + 0 * second, so every channel
            // keeps the first colour's value unchanged.
            int argb = Color.argb((int) (0.0f * Color.alpha(-16776961) + alpha), (int) (Color.red(-16776961) * 0.0f + (1.0f - 0.0f) * Color.red(-65281)), (int) ((1.0f - 0.0f) * Color.green(-65281) + (Color.green(-16776961) * 0.0f)), (int) ((1.0f - 0.0f) * Color.blue(-65281) + (0.0f * Color.blue(-16776961))));
            paint.setColor(argb);
            float startX = 0.0f;
            float startY = 0.0f;
            float endY = 0.0f;
            // The cast needs the RecyclerView to use a CarouselLayoutManager; any other layout
            // manager throws ClassCastException here.
            CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
            // Mode 0 gives the vertical edges, any other mode the horizontal ones.
            CarouselEdgeOffsets q = new CarouselEdgeOffsets(layoutManager.getOrientation(), layoutManager, layoutManager.isHorizontal() ? 1 : 0);
            // In the horizontal case x stays 0 and y runs over the padded height: for example, top
            // 8, height 200 and bottom 8 draw from (0,8) to (0,192). In the vertical case y stays
            // 0 and x runs from the left padding to the width minus the right padding.
            if (layoutManager.isHorizontal()) {
                startY = q.f();
                endX = 0;
                endY = q.c();
            } else {
                startX = q.d();
                endX = q.e();
            }
            float lineStartX = startX;
            float lineEndY = endY;
            float lineStartY = startY;
            canvas.drawLine(lineStartX, lineStartY, endX, lineEndY, paint);
        }
    }
}
