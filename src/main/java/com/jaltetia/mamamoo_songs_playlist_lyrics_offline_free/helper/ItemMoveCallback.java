package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.helper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f;

/**
 * Forwards drag and swipe gestures on list rows to an ItemActionListener. It does not change the
 * list itself.
 */
public class ItemMoveCallback extends f.f_2 {

    private final ItemActionListener listener;

    public ItemMoveCallback(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean q() { return false; }

    @Override
    public boolean r() { return true; }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.d0 viewHolder, RecyclerView.d0 target) {
        // The listener gets both positions: the dragged row first, the target row second.
        listener.onItemMove(viewHolder.j(), target.j());
        return true;
    }

    @Override
    public void B(RecyclerView.d0 viewHolder, int direction) {
        // The direction comes first here, which is the reverse of the order used by onItemMove.
        listener.onItemSwiped(direction, viewHolder.j());
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
        final int dragFlags = 3; // up | down
        final int swipeFlags = 48; // start | end
        // Up and down (3) are combined with start and end (48) into the single flag value this
        // callback expects.
        return f.f_2.t(dragFlags, swipeFlags);
    }

    public interface ItemActionListener {
        void onItemMove(int fromPosition, int toPosition);
        void onItemSwiped(int direction, int position);
    }
}
