/*
 * Shows a flash unit's guide numbers as RecyclerView rows and deletes them with a three-second
 * undo window. The constructor copies the model's guide numbers into a list of GuideEntry objects.
 * The swipe callback calls scheduleDelete, which marks an entry pending, redraws it as an undo row
 * and posts a delayed commit on the Handler. Undo cancels that commit and restores the row. If
 * nobody undoes it, commitDelete removes the row, removes the guide number from the model and
 * saves the model. pendingDeletes and pendingRemovals must stay in step for the same entries, and
 * the last entry that is not pending can never be deleted.
 */
package app.flashunit;

import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter {
    /**
     * Created with the no-argument constructor, so delayed commits run on the looper of the thread
     * that built the adapter.
     */
    private final Handler handler = new Handler();
    /**
     * Entries that were swiped but not yet committed; they are drawn as undo rows and not counted
     * as remaining guides.
     */
    private final List pendingDeletes;
    /**
     * Maps each pending entry to its posted runnable so that undo can cancel it.
     */
    private final HashMap pendingRemovals = new HashMap();
    private final FlashUnit model;
    private final MessageListener listener;
    /**
     * A copy of the model's guides in key order; rows come and go here, and the model only changes
     * on commit.
     */
    private List guides;

    public GuideAdapter(MessageListener listener, FlashUnit model) {
        this.listener = listener;
        this.model = model;
        loadGuides(model.getGuideNumbers());
        pendingDeletes = new ArrayList();
    }

    private void cancelPendingDelete(GuideEntry entry) {
        // Taking the runnable out of the handler stops the commit from firing later. If no
        // runnable is stored, as in the last-entry case of scheduleDelete, the method only redraws
        // the row.
        Runnable pendingRemovalRunnable = (Runnable)pendingRemovals.get(entry);
        pendingRemovals.remove(entry);
        if (pendingRemovalRunnable != null) {
            handler.removeCallbacks(pendingRemovalRunnable);
        }
        pendingDeletes.remove(entry);
        // Rebinding shows the normal content again and brings back a row that was swiped away.
        notifyItemChanged(guides.indexOf(entry));
    }

    private String describe(GuideEntry entry) {
        return "GN " + entry.getGuideNumber() + "  @  " + entry.getCoverage() + "mm";
    }

    private void onUndoClick(GuideEntry entry, View v) {
        cancelPendingDelete(entry);
    }

    private void showSwipeHint(View v) {
        listener.showMessage("Swipe left to delete a guide number");
    }

    private void commitDelete(GuideEntry entry) {
        // The position is looked up when the commit fires, because earlier commits may have
        // shifted the indexes since the swipe.
        int position = guides.indexOf(entry);
        removeAt(position);
        // Removing the guide number from the model also recomputes guideIndex; save() then writes
        // the change.
        model.removeGuideNumber(entry.getCoverage());
        model.save();
    }

    private void loadGuides(SparseIntArray guideNumbers) {
        guides = new ArrayList();
        for (int i = 0; i < guideNumbers.size(); i++) {
            guides.add(new GuideEntry(guideNumbers.keyAt(i), guideNumbers.valueAt(i)));
        }
    }

    private void removeAt(int position) {
        GuideEntry entry = (GuideEntry)guides.get(position);
        // The entry leaves the pending list before removal, so the innerCount check in
        // scheduleDelete stays correct.
        pendingDeletes.remove(entry);
        if (guides.contains(entry)) {
            guides.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The swipe callback uses this to turn off swiping on rows that already show undo.
     */
    synchronized boolean isPendingDelete(int position) {
        GuideEntry entry = (GuideEntry)guides.get(position);
        return pendingDeletes.contains(entry);
    }

    public void bindGuide(GuideViewHolder holder, int position) {
        GuideEntry entry = (GuideEntry)guides.get(position);
        if (pendingDeletes.contains(entry)) {
            // Pending rows get the accent background, hide their content, show undo and drop the
            // row click.
            holder.itemView.setBackgroundColor(Colors.accentColor);
            holder.itemView.setOnClickListener(null);

            holder.contentLayout.setVisibility(View.GONE);
            holder.undoLayout.setVisibility(View.VISIBLE);
            holder.undoButton.setOnClickListener((View v) -> onUndoClick(entry, v));
        } else {
            // Holders are recycled, so every property set in the pending branch is reset here.
            holder.itemView.setBackgroundColor(Colors.transparentColor);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.undoLayout.setVisibility(View.GONE);
            holder.labelView.setText(describe(entry));

            holder.undoButton.setOnClickListener(null);
            holder.itemView.setOnClickListener((View v) -> showSwipeHint(v));
        }
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuideViewHolder(parent);
    }

    void scheduleDelete(int position) {
        // If it's the last element, cancel it and show an explanatory message
        GuideEntry entry = (GuideEntry)guides.get(position);
        // Rows not awaiting deletion. For example, with 3 guides and 2 pending, swiping the third
        // gives 1, and the swipe is refused.
        int innerCount = guides.size() - pendingDeletes.size();
        if (innerCount == 1) {
            // The entry is not pending here, so this only rebinds the row and brings back the
            // swiped view.
            cancelPendingDelete(entry);
            listener.showMessage("At least one guide number is required");
            return;
        }

        // Schedule deletion
        if (!pendingDeletes.contains(entry)) {
            pendingDeletes.add(entry);
            notifyItemChanged(position);
            Runnable pendingRemovalRunnable = () -> commitDelete(entry);
            // The undo window is 3000 ms.
            handler.postDelayed(pendingRemovalRunnable, 3000);
            pendingRemovals.put(entry, pendingRemovalRunnable);
        }
    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGuide((GuideViewHolder)holder, position);
    }

    public interface MessageListener {
        void showMessage(String message);
    }

    /**
     * Inflates list_guide, which holds both a content container and an undo container; bindGuide
     * decides which one is visible.
     */
    public static class GuideViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout contentLayout;
        final LinearLayout undoLayout;
        final TextView labelView;
        final Button undoButton;

        GuideViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_guide, parent, false));

            contentLayout = itemView.findViewById(R.id.guideContainer);
            undoLayout = itemView.findViewById(R.id.undo_container);
            labelView = itemView.findViewById(R.id.value_label);
            undoButton = itemView.findViewById(R.id.undo_button);
        }
    }
}
