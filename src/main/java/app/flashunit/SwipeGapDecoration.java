/*
 * While the item animator runs, fills the gap left between rows that are sliding with the accent
 * colour. It scans the layout manager's children and takes the last child moving up as the row
 * above the gap and the first child moving down as the row below it. The gap's edges come from
 * those rows' translated edges. When only one side is moving, that row's layout edge closes the
 * gap instead.
 */
package app.flashunit;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeGapDecoration extends RecyclerView.ItemDecoration {
    private final Drawable highlight;

    public SwipeGapDecoration() {
        this.highlight = new ColorDrawable(Colors.accentColor);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State recyclerViewState) {
        super.onDraw(canvas, recyclerView, recyclerViewState);

        // Draws nothing when no animation is running.
        if (!recyclerView.getItemAnimator().isRunning()) {
            return;
        }

        int right = recyclerView.getWidth();
        View aboveItem = null;
        View belowItem = null;

        int childCount = recyclerView.getLayoutManager().getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getLayoutManager().getChildAt(i);
            // aboveItem is overwritten on every match, so it ends as the last child moving up;
            // belowItem keeps the first child moving down.
            if (child.getTranslationY() < 0) {
                aboveItem = child;
            } else if (child.getTranslationY() > 0) {
                if (belowItem == null) {
                    belowItem = child;
                }
            }
        }

        int top;
        int bottom;
        if (aboveItem != null && belowItem != null) {
            // Example: an above-row bottom of 400 with translation -100 and a below-row top of 600
            // with translation 150 give a gap from 300 to 750.
            top = aboveItem.getBottom() + (int) aboveItem.getTranslationY();
            bottom = belowItem.getTop() + (int) belowItem.getTranslationY();
        } else if (aboveItem != null) {
            // Only the upper row moves, so the gap is the space it has vacated: bottom 400 with
            // translation -100 gives 300 to 400.
            top = aboveItem.getBottom() + (int) aboveItem.getTranslationY();
            bottom = aboveItem.getBottom();
        } else if (belowItem != null) {
            // Only the lower row moves, so the gap runs from its layout top down to its translated
            // top.
            top = belowItem.getTop();
            bottom = belowItem.getTop() + (int) belowItem.getTranslationY();
        } else {
            // A zero-height rectangle, so nothing visible is drawn.
            top = 0;
            bottom = 0;
        }
        highlight.setBounds(0, top, right, bottom);
        highlight.draw(canvas);
    }
}
