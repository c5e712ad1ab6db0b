/*
 * A LinearLayoutManager whose smooth scrolls move much faster and finish with the target item
 * aligned to the start in horizontal lists. Only smoothScrollToPosition changes behaviour: it
 * builds a LinearSmoothScroller with a very small time per inch and start snapping, sets the
 * target and starts it. The constructors and scrollToPosition pass straight through to the
 * superclass.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.custom_view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom linear layout manager to make smooth scroll faster
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Time to scroll one inch. Speed per pixel is 5 / densityDpi, so at 480 dpi that is about
     * 0.0104 ms per pixel, and 1000 pixels take about 10 ms.
     */
    private static final float MILLISECONDS_PER_INCH = 5f;

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void scrollToPosition(int position) {
        // Delegates unchanged, so this jump has no animation.
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       final int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Uses this manager's direction vector so the scroller knows which way to move
                // toward a target that is off screen.
                return SpeedyLinearLayoutManager.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                // Only the horizontal preference is overridden, so vertical lists keep the
                // scroller's default alignment.
                return SNAP_TO_START; //snap to the start of the target item
            }
        };
        // The target must be set before the scroll starts, or the scroller has no position to stop
        // at.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
