/*
 * Shows a list of albums in a RecyclerView. Each row has its cover loaded by Glide and its name
 * followed by an image count in brackets. A tap on a row is handed, with its Album, to whatever
 * AlbumClickListener is set at tap time. Row views are looked up through ButterKnife in the
 * holder.
 */
package com.telnevio.videomaker.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telnevio.videomaker.R;
import com.telnevio.videomaker.helper.ImageQuery;
import com.telnevio.videomaker.listener.AlbumClickListener;
import com.telnevio.videomaker.model.Album;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ListAlbumHolder>
{
    /**
     * Stored as passed, not copied, so changes the caller makes show up only after the caller
     * notifies this adapter.
     */
    private ArrayList<Album> albums;
    private final Context context;
    private AlbumClickListener listener;

    public AlbumAdapter(Context context, ArrayList<Album> images)
    {
        this.context = context;
        albums = images;
    }

    public void setOnAlbumClickListener(AlbumClickListener listener)
    {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ListAlbumHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches it itself.
        return new ListAlbumHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_album_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ListAlbumHolder listAlbumHolder, int i)
    {
        final Album album = getAlbum(i);
        Glide.with(this.context)
                .load(album.getAlbumCover())
                .apply(new RequestOptions().error(R.drawable.image_processing).placeholder(R.drawable.image_processing))
                .into(listAlbumHolder.icon);

        // For an album named Beach whose count is 12, the row reads "Beach (12)"; the count is
        // asked of ImageQuery on every bind.
        listAlbumHolder.name.setText(album.getAlbumName() + " (" + ImageQuery.countImages(album) + ")");
        listAlbumHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Read at click time, so a listener set after binding still gets the tap; with
                // none set, the tap is ignored.
                if (listener != null)
                    listener.onAlbumClick(view, album);
            }
        });
    }

    @Override
    public long getItemId(int position)
    {
        // Rows are identified by album id rather than by position.
        return getAlbum(position).getAlbumId();
    }

    @Override
    public int getItemCount()
    {
        return albums.size();
    }

    public Album getAlbum(int position)
    {
        return albums.get(position);
    }

    public boolean isEmpty()
    {
        return albums.isEmpty();
    }

    public class ListAlbumHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.album_icon)
        ImageView icon;
        @BindView(R.id.album_name)
        TextView name;
        public ListAlbumHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
