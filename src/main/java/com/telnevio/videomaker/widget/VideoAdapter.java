/*
 * Lists the .mp4 videos in a folder named after the app's package under the public Movies
 * directory, as thumbnail rows with durations, optionally grouped under date header rows. One list
 * of strings holds both kinds of entry: a video is its file path and a header is a formatted date,
 * told apart by whether the string contains a slash. loadVideos scans and sorts on a background
 * thread, then swaps the list in on the main thread and calls the refresh listener. In selection
 * mode rows show check boxes; toggleSelection, selectAll and deleteSelected work on selectedPaths,
 * and deleting removes a header together with the last video under it.
 */
package com.telnevio.videomaker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.telnevio.videomaker.helper.PreferenceHelper;
import com.telnevio.videomaker.listener.RefreshListener;
import com.telnevio.videomaker.listener.StringClickListener;
import com.telnevio.videomaker.listener.StringLongClickListener;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries in display order: when sorting by date, each date header is followed by the paths of
     * that day's videos; when sorting by duration, only paths.
     */
    private       ArrayList<String>           items              = new ArrayList<>();
    /**
     * Paths of selected videos; getSelectedPaths returns this same list, so callers see later
     * changes and can alter it.
     */
    private       ArrayList<String>           selectedPaths      = new ArrayList<>();
    /**
     * When true, video rows show their check box and route its clicks to the item listeners.
     */
    private       boolean                     selectionMode;
    private final Context                     context;
    private       StringClickListener         clickListener;
    private       StringLongClickListener     longClickListener;

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Holder for view type 0, a video row.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_thumbnail)
        ImageView thumbnail;
        @BindView(R.id.video_duration)
        TextView  videoDuration;
        @BindView(R.id.item_check)
        CheckBox  itemCheck;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for view type 1, a row with just the date header text.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.video_category)
        TextView category;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Loading starts here, so the list is empty until the background scan finishes and
     * onPostExecute notifies.
     */
    public VideoAdapter(Context context, RefreshListener refreshListener) {
        this.context = context;
        loadVideos(refreshListener);
    }

    @SuppressLint("StaticFieldLeak")
    public void loadVideos(final RefreshListener refreshListener) {
        new AsyncTask<Void, Void, Void>() {
            // The background scan fills its own list; onPostExecute hands it to the adapter on the
            // main thread, so the list never changes under a reader or gets a second load's entries.
            private final ArrayList<String> loaded = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                // Cleared on the main thread before the background scan builds the new list.
                items.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Filled inside the file filter so each video's duration is read once and reused
                // by the duration sort.
                final Map<String, Integer> durations = new HashMap<>();
                final File[] files = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MOVIES), context.getPackageName()).listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // Only names ending in .mp4 in any case with a positive duration are kept;
                        // a file whose duration reads as 0 or less is left out.
                        if (pathname.getPath().toLowerCase().endsWith(".mp4")) {
                            int duration = DurationFormatter.getVideoDuration(context, pathname);
                            if (duration > 0) {
                                durations.put(pathname.getPath(), duration);
                                return true;
                            }
                        }
                        return false;
                    }
                });

                // A missing folder or no matching files leaves the list empty. onPostExecute still
                // runs and notifies.
                if (files == null || files.length <= 0) return null;
                // 0, the default, sorts by modification date; any other value sorts by duration.
                final int sortOrder = PreferenceHelper.getInt("sort_order", 0);

                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        int result = 1;
                        if (sortOrder == 0) {
                            long last1 = f1.lastModified();
                            long last2 = f2.lastModified();
                            // Read on every comparison; 0 puts the newest first, any other value
                            // the oldest first.
                            int dateOrder = PreferenceHelper.getInt("date_order", 0);
                            if (dateOrder == 0) {
                                // desc by date
                                if (last1 > last2) {
                                    result = -1;
                                } else if (last1 < last2) {
                                    result = 1;
                                } else {
                                    result = 0;
                                }
                            } else {
                                // asc by date
                                if (last1 > last2) {
                                    result = 1;
                                } else if (last1 < last2) {
                                    result = -1;
                                } else {
                                    result = 0;
                                }
                            }
                        } else {
                            // Every file that passed the filter has an entry in durations, so both
                            // lookups find a value.
                            int d1 = durations.get(f1.getPath());
                            int d2 = durations.get(f2.getPath());
                            // 0 puts the longest first, any other value the shortest first.
                            int durationOrder = PreferenceHelper.getInt("duration_order", 0);
                            if (durationOrder == 0) {
                                // desc by duration
                                if (d1 > d2) {
                                    result = -1;
                                } else if (d1 < d2) {
                                    result = 1;
                                } else {
                                    result = 0;
                                }
                            } else {
                                // asc by duration
                                if (d1 > d2) {
                                    result = 1;
                                } else if (d1 < d2) {
                                    result = -1;
                                } else {
                                    result = 0;
                                }
                            }
                        }
                        return result;
                    }
                });
                for (File f : files) {
                    long updatedTime = f.lastModified();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(updatedTime);
                    String pattern;
                    // Headers use dd MMMM within the current year and dd MMMM yyyy otherwise, so
                    // the same day in different years gives different header text.
                    if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                        pattern = "dd MMMM";
                    } else {
                        pattern = "dd MMMM yyyy";
                    }
                    String dateFormat = DurationFormatter.formatDate(pattern, updatedTime);

                    // only add category title if sorted by date
                    if (sortOrder == 0 && !loaded.contains(dateFormat)) {
                        loaded.add(dateFormat);
                    }

                    loaded.add(f.getPath());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The list is replaced rather than refilled, so the scan never edited what the
                // adapter was showing.
                items = loaded;
                notifyDataSetChanged();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        }.execute();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates a thumbnail row and any other type a header row; getItemViewType
        // supplies the type.
        return viewType == 0 ? new VideoViewHolder(LayoutInflater.from(
                context).inflate(R.layout.adapter_video_thumbnail, parent, false)) :
                new CategoryViewHolder(LayoutInflater.from(
                        context).inflate(R.layout.adapter_video_category, parent, false));
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The same slash test chose the holder class in onCreateViewHolder, so the cast matches.
        if (isVideo(position)) {
            bindVideo((VideoViewHolder) holder, position);
        } else {
            bindCategory((CategoryViewHolder) holder, position);
        }
    }

    private void bindVideo(final VideoViewHolder holder, int position) {
        final String path = getItem(position);

        // Glide loads the thumbnail from the video's file path.
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions())
                .into(holder.thumbnail);

        // One click listener and one long-click listener serve both the thumbnail and, in
        // selection mode, the check box, so either view reports the same path.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoAdapter.this.clickListener != null) {
                    VideoAdapter.this.clickListener.onStringClick(v, path);
                }
            }
        };

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                // Gives false when no long-click listener is set, so the long press is not
                // consumed.
                return VideoAdapter.this.longClickListener != null &&
                        VideoAdapter.this.longClickListener.onStringLongClick(v, path);
            }
        };

        holder.thumbnail.setOnClickListener(clickListener);
        holder.thumbnail.setOnLongClickListener(longClickListener);

        // The duration is read from the file again on each bind.
        int duration = DurationFormatter.getVideoDuration(context, new File(path));
        holder.videoDuration.setText(DurationFormatter.formatDuration(duration));

        if (selectionMode) {
            holder.itemCheck.setVisibility(View.VISIBLE);
            // The box is checked from selectedPaths on each bind, since a recycled holder keeps
            // the old row's state; outside selection mode it is only hidden.
            holder.itemCheck.setChecked(selectedPaths.contains(path));
            holder.itemCheck.setOnClickListener(clickListener);
            holder.itemCheck.setOnLongClickListener(longClickListener);
        } else {
            holder.itemCheck.setVisibility(View.GONE);
        }
    }

    private void bindCategory(final CategoryViewHolder holder, int position) {
        String text = getItem(position);
        holder.category.setText(text);
    }

    /**
     * Adds the path if absent, removes it if present, then redraws only the row holding it; a path
     * not in items gives pos -1.
     */
    public void toggleSelection(String videoPath) {
        int pos = items.indexOf(videoPath);
        if (selectedPaths.contains(videoPath)) {
            selectedPaths.remove(videoPath);
        } else {
            selectedPaths.add(videoPath);
        }
        notifyItemChanged(pos);
    }

    @Override
    public int getItemViewType(int position) {
        String item = getItem(position);
        // File paths contain a slash and formatted dates do not, so a path such as
        // ".../Movies/<package>/clip.mp4" gives 0 and a day-and-month header gives 1.
        return item.contains("/") ? 0 : 1;
    }

    public boolean isCategory(int pos) {
        return getItemViewType(pos) == 1;
    }

    public boolean isVideo(int pos) {
        return getItemViewType(pos) == 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(StringClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(StringLongClickListener listener) {
        this.longClickListener = listener;
    }

    public String getItem(int position) {
        return items.get(position);
    }

    // True when the list holds no video entries.
    public boolean hasNoVideos() {
        // Returns at the first non-header entry, so an empty list or a list of only headers gives
        // true.
        int itemCount = getItemCount();
        if (itemCount == 0) return true;
        for (int i = 0; i < itemCount; i++) {
            if (isCategory(i)) continue;
            return false;
        }
        return true;
    }

    /**
     * Each selected file is deleted from disk and, on success, from items; the selection is
     * emptied either way, so a file that failed to delete stays listed but unselected.
     */
    public void deleteSelected() {
        for (String path : selectedPaths) {
            deleteFile(path);
        }
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    private void deleteFile(String path) {
        try {
            File f = new File(path);
            if (f.delete()) {
                // Searches from the end and stops at the first entry equal to the path.
                for (int i = getItemCount() - 1; i >= 0; i--) {
                    String item = getItem(i);
                    if (item.equals(path)) {
                        // drop the category title too when this was its only video
                        if (i > 0 && (i < getItemCount() - 1 && isCategory(i + 1) && isCategory(
                                i - 1) || i == getItemCount() - 1 && isCategory(i - 1))) {
                            items.remove(i);
                            // i is removed first so the header keeps its index i - 1 for this
                            // second removal.
                            items.remove(i - 1);
                        } else {
                            items.remove(i);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from building or deleting the file is printed and dropped, so
            // deleteSelected goes on with the next path.
            e.printStackTrace();
        }
    }

    /**
     * true selects every video path, headers excluded, and false clears the selection; every row
     * is redrawn.
     */
    public void selectAll(boolean selectAll) {
        selectedPaths.clear();
        if (selectAll) {
            selectedPaths.addAll(getVideoPaths());
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list holding only the video entries, in display order.
     */
    public ArrayList<String> getVideoPaths() {
        ArrayList<String> videoPaths = new ArrayList<>();
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (isVideo(i)) {
                videoPaths.add(getItem(i));
            }
        }
        return videoPaths;
    }

    /**
     * selectedPaths is kept as it is; the full refresh shows or hides the check box on every video
     * row.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }
}
