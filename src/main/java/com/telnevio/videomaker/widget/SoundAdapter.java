/*
 * Shows a searchable list of sounds. Each row has album art, a title whose match with the filter
 * keyword is drawn bold in a highlight color, the duration and artist, and a play/pause toggle
 * that starts or stops MusicPlayerService. setSounds fills both lists, filter and resetFilter
 * rebuild the shown list from allSounds, and each state change ends in notifyDataSetChanged so
 * rows rebind. The playing mark is cleared by the toggle, by stopPlayback, or by a local
 * completion broadcast, whose receiver is registered only while a RecyclerView holds the adapter.
 */
package com.telnevio.videomaker.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cylaro.util.DurationFormatter;
import com.telnevio.videomaker.R;
import com.telnevio.videomaker.listener.SoundClickListener;
import com.telnevio.videomaker.model.SoundDetail;
import com.telnevio.videomaker.service.MusicPlayerService;

import java.util.ArrayList;

/**
 * Lists sounds with album art, title and a play/pause toggle. allSounds holds everything from
 * setSounds, and filteredSounds is what the list shows. playingSoundId is the id of the sound
 * marked as playing, so the mark follows it through filtering, or -1 when none is.
 */
public class SoundAdapter extends RecyclerView.Adapter {
    private ArrayList<SoundDetail> filteredSounds = new ArrayList<>();
    private ArrayList<SoundDetail> allSounds = new ArrayList<>();
    private Context context;
    private long playingSoundId = -1;
    private SoundClickListener listener;
    /**
     * Last keyword given to filter, or null after resetFilter; highlightKeyword reads it on every
     * bind, so it is set before the list is refreshed.
     */
    private String filterKeyword;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSoundViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SoundViewHolder) holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder((SoundViewHolder) holder);
    }

    public SoundAdapter(@NonNull Context context, SoundClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with the unregister in onDetachedFromRecyclerView, so completion broadcasts are
        // handled only while attached; the filter matches this one action string.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                mediaCompletedReceiver,
                new IntentFilter("com.telnevio.videomaker.service.MusicPlayerService.ACTION_MEDIA_COMPLETED"));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mediaCompletedReceiver);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public SoundViewHolder createSoundViewHolder(ViewGroup parent, int viewType) {
        return new SoundViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_song_item, parent, false));
    }

    public void bindViewHolder(SoundViewHolder holder, final int position) {
        // detail is captured by both listeners below, so a click acts on the sound this row was
        // bound to rather than on a position that may since have changed.
        final SoundDetail detail = getItem(position);
        Glide.with(context)
                .load(detail.getAlbumArtUri())
                .apply(new RequestOptions().error(R.drawable.music_default_cover)
                                              .placeholder(R.drawable.music_default_cover))
                .into(holder.cover);
        holder.songName.setText(highlightKeyword(detail.getTitle()));
        holder.songArtistAndDuration.setText(DurationFormatter.formatDuration(detail.getDuration()) + " - " + detail.getArtist());
        // The toggle is set both ways on every bind because a recycled holder still carries the
        // previous row's checked state.
        if (playingSoundId == detail.getSoundId()) {
            holder.btnPlayPause.setChecked(true);
        } else {
            holder.btnPlayPause.setChecked(false);
        }

        // Tapping the marked sound stops the service if it is running, or restarts this sound if
        // the service has stopped; tapping any other sound stops a running service first, then
        // starts this one and moves the mark to it.
        holder.btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playingSoundId == detail.getSoundId()) {
                    if (DurationFormatter.isServiceRunning(context, MusicPlayerService.class)) {
                        MusicPlayerService.stop(context);
                        playingSoundId = -1;
                    } else {
                        MusicPlayerService.start(context, detail);
                        playingSoundId = detail.getSoundId();
                    }
                } else {
                    if (DurationFormatter.isServiceRunning(context, MusicPlayerService.class)) {
                        MusicPlayerService.stop(context);
                    }
                    MusicPlayerService.start(context, detail);
                    playingSoundId = detail.getSoundId();
                }
                // A full refresh is used because the mark may leave another row, whose toggle must
                // also be unchecked.
                notifyDataSetChanged();
            }
        });

        // Clicks on the rest of the row go to the listener, which may be null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSoundClick(v, detail);
                }
            }
        });
    }

    public void detachViewHolder(SoundViewHolder holder) {
        // Clears any animation still set on the row view once it leaves the window.
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    class SoundViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_cover)
        ImageView cover;
        @BindView(R.id.song_name)
        TextView  songName;
        @BindView(R.id.song_artist_and_duration)
        TextView  songArtistAndDuration;
        @BindView(R.id.btn_play_pause)
        CheckBox  btnPlayPause;

        public SoundViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Clears the mark when the completion broadcast arrives, so the finished sound's toggle shows
     * unchecked after the refresh.
     */
    private BroadcastReceiver mediaCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playingSoundId = -1;
            notifyDataSetChanged();
        }
    };

    /**
     * Unlike the toggle, this stops the service without checking whether it runs, then clears the
     * mark.
     */
    public void stopPlayback() {
        MusicPlayerService.stop(context);
        playingSoundId = -1;
        notifyDataSetChanged();
    }

    /**
     * Matching is a case-insensitive substring test on the title: keyword "rock" keeps "Rock
     * Anthem" and "Hard ROCK". A null or empty keyword leaves the shown list empty; resetFilter is
     * what shows all sounds again.
     */
    public void filter(String keyword) {
        filterKeyword = keyword;
        filteredSounds.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (SoundDetail item : allSounds) {
                if (item.getTitle().toUpperCase().contains(keyword.toUpperCase())) {
                    filteredSounds.add(item);
                } else {
                    filteredSounds.remove(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    private Spannable highlightKeyword(String text) {
        // Starting from an empty span means a null or empty title still yields a non-null
        // Spannable.
        Spannable spannable = new SpannableString("");
        if (!TextUtils.isEmpty(text)) {
            spannable = new SpannableString(text);
        }
        if (!TextUtils.isEmpty(filterKeyword)) {
            // Only the last occurrence gets a span: for title "Love Me Love" and keyword "love",
            // startPos is 8 and characters 8 to 11 are highlighted.
            int startPos = text.toUpperCase().lastIndexOf(filterKeyword.toUpperCase());
            if (startPos != -1) {
                // A single empty state set makes the color apply in every view state.
                ColorStateList color = new ColorStateList(new int[][]{new int[0]},
                                                          new int[]{DurationFormatter.getHighlightColor(context)});
                // Null family and size -1 keep the text's own font and size, so only bold style
                // and color change.
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, color, null);
                spannable.setSpan(highlightSpan,
                                  startPos,
                                  startPos + filterKeyword.length(),
                                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public void resetFilter() {
        filterKeyword = null;
        filteredSounds.clear();
        // The keyword is already null here, so rebound titles carry no highlight.
        filteredSounds.addAll(allSounds);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredSounds.size();
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when stable ids are turned on.
        return getItem(position).getSoundId();
    }

    public SoundDetail getItem(int position) {
        return filteredSounds.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Both lists get their own entries, so later changes to the caller's list don't show here;
     * filterKeyword is left as it was, so titles keep any highlight while all sounds are listed.
     */
    public void setSounds(ArrayList<SoundDetail> sounds) {
        filteredSounds.clear();
        filteredSounds.addAll(sounds);
        allSounds.clear();
        allSounds.addAll(sounds);
        notifyDataSetChanged();
    }
}
