/*
 * Lets rows of a GuideAdapter be swiped left to delete them; dragging to reorder is not allowed. A
 * finished swipe asks the adapter to schedule the deletion, and rows already pending report no
 * swipe directions, so they can't be swiped again. While a row moves, it paints an accent strip
 * over the area the row has uncovered and a delete icon near the right edge. Every method casts
 * the RecyclerView's adapter to GuideAdapter.
 */
package app.flashunit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private final Drawable deleteIcon;
    private final Drawable background;
    private final int iconMargin;
    private final RecyclerView recyclerView;

    public SwipeDeleteCallback(Context context, RecyclerView recyclerView) {
        // No drag directions; left is the only swipe direction.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        this.background = new ColorDrawable(Colors.accentColor);
        this.deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_cancel_white_24px);
        this.iconMargin = (int)context.getResources().getDimension(R.dimen.profile_action_lateral_padding);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        GuideAdapter adapter = (GuideAdapter) recyclerView.getAdapter();
        adapter.scheduleDelete(position);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returns false, so rows never move.
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        GuideAdapter adapter = (GuideAdapter) recyclerView.getAdapter();
        // Returning 0 blocks swiping on a row that is already showing undo.
        if (adapter.isPendingDelete(position)) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super applies the dX translation to the item view.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;
        // A holder with no adapter position, such as a row that was just removed, gets nothing
        // drawn.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        // Draw background
        background.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        // For a left swipe dX is negative, so the bounds cover the uncovered strip: right 1080 and
        // dX -300 give 780 to 1080.
        background.draw(c);

        // Draw icon
        int itemHeight = itemView.getBottom() - itemView.getTop();
        int intrinsicWidth = deleteIcon.getIntrinsicWidth();
        int intrinsicHeight = deleteIcon.getIntrinsicHeight();

        // The icon sits iconMargin in from the right edge. For example, with right 1080, margin 48
        // and width 72, it spans 960 to 1032.
        int left = itemView.getRight() - iconMargin - intrinsicWidth;
        int right = itemView.getRight() - iconMargin;
        // Centred vertically: a 200-pixel row and a 72-pixel icon put the top 64 pixels below the
        // row's top.
        int top = itemView.getTop() + (itemHeight - intrinsicHeight)/2;
        int bottom = top + intrinsicHeight;

        deleteIcon.setBounds(left, top, right, bottom);
        deleteIcon.draw(c);
    }
}
