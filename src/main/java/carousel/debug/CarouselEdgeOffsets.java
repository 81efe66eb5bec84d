/*
 * Gives line end points from the layout manager's size and padding, with the mode field choosing
 * which edges apply. Mode 0 gives the padded left and right of the width, with 0 and the full
 * height on the other axis. Any other mode gives the padded top and bottom of the height, with 0
 * and the full width on the other axis.
 */
package carousel.debug;

import com.google.android.gms.internal.ads.q2_2;
import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselEdgeOffsets extends q2_2 {
    public final int mode;
    public final CarouselLayoutManager layoutManager;

    /**
     * type goes only to the superclass; mode and the layout manager are kept for the four getters.
     */
    public CarouselEdgeOffsets(int type, CarouselLayoutManager carouselLayoutManager, int mode) {
        super(type);
        this.mode = mode;
        this.layoutManager = carouselLayoutManager;
    }

    public final int c() {
        int currentMode = this.mode;
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        switch(currentMode) {
            case 0:
                return carouselLayoutManager.getHeight();
            default:
                // Example: height 200 with bottom padding 8 gives 192, while mode 0 ignores the
                // padding and returns 200.
                return carouselLayoutManager.getHeight() - carouselLayoutManager.getPaddingBottom();
        }
    }

    public final int d() {
        int currentMode = this.mode;
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        switch(currentMode) {
            case 0:
                return carouselLayoutManager.getPaddingLeft();
            default:
                return 0;
        }
    }

    public final int e() {
        int currentMode = this.mode;
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        switch(currentMode) {
            case 0:
                // Example: width 400 with right padding 16 gives 384, while other modes return the
                // full 400.
                return carouselLayoutManager.getWidth() - carouselLayoutManager.getPaddingRight();
            default:
                return carouselLayoutManager.getWidth();
        }
    }

    public final int f() {
        int currentMode = this.mode;
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        switch(currentMode) {
            case 0:
                return 0;
            default:
                return carouselLayoutManager.getPaddingTop();
        }
    }
}
