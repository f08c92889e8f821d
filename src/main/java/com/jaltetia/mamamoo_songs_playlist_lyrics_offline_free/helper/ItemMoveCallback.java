/*
 * Connects a RecyclerView's ItemTouchHelper to a listener. A long press starts a drag, and each
 * step reports its from- and to-positions through onItemMove. getMovementFlags allows vertical
 * drags and horizontal swipes, but isItemViewSwipeEnabled returns false, so ItemTouchHelper never
 * starts a swipe by itself.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.helper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemActionListener listener;

    public ItemMoveCallback(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() { return false; }

    /**
     * Dragging starts on a long press without any explicit startDrag call.
     */
    @Override
    public boolean isLongPressDragEnabled() { return true; }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened, so the listener must reorder its
        // data to match the new positions.
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Reports the swipe direction first and then the adapter position.
        listener.onItemSwiped(direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        // Up and down are combined with start and end into the single flag value this
        // callback expects.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    public interface ItemActionListener {
        void onItemMove(int fromPosition, int toPosition);
        void onItemSwiped(int direction, int position);
    }
}
