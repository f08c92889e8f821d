/*
 * Shows a list of SongItem entries in a RecyclerView, where each row is just a thumbnail image,
 * and passes row taps to a listener. The adapter reads the list passed to its constructor
 * directly. Each bind either loads the item's image with Glide or clears the view. setListener
 * must be called before any row can be tapped, because the holder's click handler calls the
 * listener without checking for null.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.R;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model.SongItem;

import java.util.ArrayList;
import java.util.List;

public class AffiliateAdapter extends RecyclerView.Adapter<AffiliateAdapter.AffiliateHolder> {

    private List<SongItem> items;
    private Context context;

    private OnAffiliateClickListener listener;

    public AffiliateAdapter(ArrayList<SongItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(AffiliateAdapter.OnAffiliateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so onCreateViewHolder ignores viewType and always
        // inflates item_affiliate.
        return 0;
    }

    @Override
    public void onBindViewHolder(AffiliateAdapter.AffiliateHolder holder, int position) {
        SongItem model = this.items.get(position);

        // An image that is neither null nor empty is loaded as a centre-cropped bitmap, with a
        // placeholder shown while it loads.
        if (model.getImage() != null && !model.getImage().equals("")) {
            RequestBuilder<Bitmap> request = Glide.with(this.context).asBitmap();

            request.load(model.getImage()).placeholder(R.drawable.no_image_thumbnail).centerCrop().into(holder.thumbnail);
        } else {
            // Holders are recycled, so clearing the view stops a row with no image from showing
            // the image of the row this holder last displayed.
            Glide.with(this.context).clear(holder.thumbnail);
        }

    }

    @Override
    public AffiliateAdapter.AffiliateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_affiliate, parent, false);
        return new AffiliateHolder(v);
    }

    public class AffiliateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;

        AffiliateHolder(View itemView) {
            super(itemView);

            this.thumbnail = (ImageView) itemView.findViewById(R.id.ivAffiliate);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns the row's position at tap time, not at bind time, so the
            // listener gets the right index after inserts or moves; it is RecyclerView.NO_POSITION
            // (-1) while a layout is pending.
            AffiliateAdapter.this.listener.onAffiliateClick(getAdapterPosition(), v);
        }

    }

    public interface OnAffiliateClickListener {
        void onAffiliateClick(int position, View v);
    }

}
