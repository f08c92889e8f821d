/*
 * Shows a list of AppInfo entries in a RecyclerView, with a title and a thumbnail on each row, and
 * passes row taps to a listener. The Mali-Bold font is loaded from assets once, in the
 * constructor, and applied to every title on each bind. Images load through Glide, and rows
 * without an image are cleared so recycled holders show no stale picture. setListener must be
 * called before a row is tapped, since the click handler calls the listener without a null check.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.R;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {

    private List<AppInfo> items;
    private Context context;

    private Typeface typeface;

    private OnAppClickListener listener;

    public AppAdapter(ArrayList<AppInfo> items, Context context) {
        this.items = items;
        this.context = context;

        // One Typeface is shared by all rows, so each bind avoids reading the font asset again;
        // the file must exist under assets/fonts.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Mali-Bold.ttf");
    }

    public void setListener(AppAdapter.OnAppClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a single view type, every row is inflated from item_app.
        return 0;
    }

    @Override
    public void onBindViewHolder(AppAdapter.AppHolder holder, int position) {
        AppInfo model = this.items.get(position);

        // Typeface, text and visibility are all set again on every bind, so a recycled holder
        // carries nothing over from the row it showed before.
        holder.title.setTypeface(this.typeface);
        holder.title.setText(model.getTitle());
        holder.title.setVisibility(View.VISIBLE);

        // A null or empty image falls to the else branch, which clears the thumbnail rather than
        // leaving the previous row's bitmap.
        if (model.getImage() != null && !model.getImage().equals("")) {
            RequestBuilder<Bitmap> request = Glide.with(this.context).asBitmap();

            request.load(model.getImage()).placeholder(R.drawable.no_image_thumbnail).centerCrop().into(holder.thumbnail);
        } else {
            Glide.with(this.context).clear(holder.thumbnail);
        }

    }

    @Override
    public AppAdapter.AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_app, parent, false);
        return new AppHolder(v);
    }

    public class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private TextView title;


        AppHolder(View itemView) {
            super(itemView);

            this.thumbnail = (ImageView) itemView.findViewById(R.id.ivApp);
            this.title = (TextView) itemView.findViewById(R.id.tvTitle);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, so it matches the current list order; it
            // can be -1 if layout is pending.
            AppAdapter.this.listener.onAppClick(getAdapterPosition(), v);
        }

    }

    public interface OnAppClickListener {
        void onAppClick(int position, View v);
    }

}
