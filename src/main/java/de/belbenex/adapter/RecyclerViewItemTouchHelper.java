/*
 * Swipe callback for a RecyclerView of HolderChartTransit or HolderChartNatal rows: the default
 * ItemTouchHelper UI helper selects, offsets, draws and clears only the holder's viewForeground
 * instead of the whole item view. A finished swipe goes to the listener with the holder, its
 * direction and its adapter position.
 */
package de.belbenex.adapter;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    public RecyclerViewItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when the selection ends, so there is nothing to
        // mark.
        if (viewHolder != null) {
            View foregroundView = null;
            try {
                // A holder that is neither type fails the cast in the else branch, and the caught
                // exception leaves that row without foreground handling; the other overrides
                // behave the same way.
                foregroundView  = (viewHolder instanceof HolderChartTransit) ? ((HolderChartTransit) viewHolder).viewForeground :((HolderChartNatal) viewHolder).viewForeground;
                getDefaultUIUtil().onSelected(foregroundView);
            } catch (ClassCastException ignored) {
            }
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View foregroundView = null;
        try {
            foregroundView  = (viewHolder instanceof HolderChartTransit) ? ((HolderChartTransit) viewHolder).viewForeground :((HolderChartNatal) viewHolder).viewForeground;
            getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                    actionState, isCurrentlyActive);

        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View foregroundView = null;
        try {
            foregroundView  = (viewHolder instanceof HolderChartTransit) ? ((HolderChartTransit) viewHolder).viewForeground :((HolderChartNatal) viewHolder).viewForeground;
            getDefaultUIUtil().clearView(foregroundView);

        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View foregroundView = null;
        try {
            foregroundView  = (viewHolder instanceof HolderChartTransit) ? ((HolderChartTransit) viewHolder).viewForeground :((HolderChartNatal) viewHolder).viewForeground;
            // super is not called, so only the foreground moves by dX and dY while the rest of the
            // item view stays in place.
            getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);

        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Every move is reported as accepted, but no adapter data is reordered here.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The position is read when the swipe completes and can be RecyclerView.NO_POSITION if the
        // holder's data is pending an update.
        listener.onSwiped(viewHolder, i, viewHolder.getAdapterPosition());

    }

    /**
     * Implemented by the owner of the list, which decides what a completed swipe does to its data.
     */
    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
