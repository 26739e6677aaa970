/*
 * Shows saved videos in a three-column grid with full-width category rows, after first asking for
 * storage read and write permissions; if they are denied the screen closes. A click opens a video,
 * while a long click starts a contextual action mode in which clicks toggle selection and the menu
 * can delete, share or select all, with the mode title showing the selected count. The sort dialog
 * saves the criterion and direction through PreferenceHelper and reloads the list, hiding it
 * behind a progress bar until the adapter calls back. After a confirmed delete an interstitial ad
 * may be shown a second later.
 */
package com.telnevio.videomaker.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cylaro.easypermissions.PermissionHelper;
import com.cylaro.easypermissions.PermissionListener;
import com.telnevio.videomaker.R;
import com.telnevio.videomaker.listener.RefreshListener;
import com.telnevio.videomaker.listener.StringClickListener;
import com.telnevio.videomaker.listener.StringLongClickListener;
import com.telnevio.videomaker.provider.WtfFileProvider;
import com.telnevio.videomaker.helper.PreferenceHelper;
import com.telnevio.videomaker.widget.VideoAdapter;

import java.util.ArrayList;
import java.util.Random;

public class VideoGallery extends BaseActivity implements ActionMode.Callback, StringClickListener, StringLongClickListener, RefreshListener {
    /**
     * These fields are filled by VideoGallery_ViewBinding, so they can be used only after it has
     * run against the content view.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.video_list) RecyclerView mVideoList;
    @BindView(R.id.empty_text) TextView mEmptyText;

    /**
     * Created and loaded in onCreate; only showAdRunnable reads it later.
     */
    private InterstitialAd interstitialAd;
    /**
     * Null until the storage permissions are granted; every method here that uses it relies on
     * setupVideoList having already run.
     */
    private VideoAdapter adapter;
    /**
     * Non-null only while the selection mode is open; whether it is set decides if a click opens
     * or selects a video.
     */
    private ActionMode actionMode;
    /**
     * Built with the activity on the main thread, so runnables posted to it run there too.
     */
    private Handler handler = new Handler();
    // Shows the interstitial ad only now and then, when one is loaded
    private Runnable showAdRunnable = new Runnable() {
        public void run() {
            // nextInt(5) yields 0 to 4 and only 3 passes, so an ad that is ready is shown on about
            // one run in five.
            if (interstitialAd.isLoaded() && new Random().nextInt(5) == 3) {
                interstitialAd.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        setupToolbar();

        // The ad is requested once here; whether it has finished loading is checked only when
        // showAdRunnable runs.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("6489BB14E6EA3E3D0D99C13C9DCD574E")
                .addTestDevice("56CE1D2EC476BDD050532C5D84A5D642")
                .addTestDevice("2F0DE1661B5136502D97EFF9AE9723CC")
                .addTestDevice("5A2067A0C2EADC6AF1C0133200D5F93D")
                .build());

        // The list is built only in onGranted, so nothing is shown until the user allows both
        // permissions.
        PermissionHelper.with(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onGranted() {
                        setupVideoList();
                    }

                    @Override
                    public void onDenied(@NonNull ArrayList<String> permissions) {
                        finish();
                    }
                })
                .request();
    }

    @Override
    protected void onDestroy() {
        // Drops an ad post still pending from a recent delete so it cannot run after the activity
        // is gone.
        handler.removeCallbacks(showAdRunnable);
        super.onDestroy();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupVideoList() {
        adapter = new VideoAdapter(this, this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        mVideoList.setAdapter(adapter);
        // Three spans per row: a category row takes all three and a video takes one, so a header
        // followed by five videos lays out as the header row, a row of three and a row of two.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isCategory(position) ? 3 : 1;
            }
        });
        mVideoList.setLayoutManager(layoutManager);
        mVideoList.setHasFixedSize(true);
    }

    @Override
    public void onRefresh() {
        mProgressBar.setVisibility(View.GONE);
        updateEmptyView();
    }

    /**
     * Afterwards exactly one of the grid and the empty text is visible.
     */
    private void updateEmptyView() {
        if (adapter.hasNoVideos()) {
            mVideoList.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.VISIBLE);
        } else {
            mVideoList.setVisibility(View.VISIBLE);
            mEmptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStringClick(View view, String videoPath) {
        // Outside selection mode a click opens the file; inside it the click toggles that video
        // and refreshes the count in the title.
        if (actionMode == null) {
            WtfFileProvider.viewFile(this, videoPath);
        } else {
            adapter.toggleSelection(videoPath);
            actionMode.setTitle(String.valueOf(adapter.getSelectedPaths().size()));
        }
    }

    @Override
    public boolean onStringLongClick(View view, String videoPath) {
        if (actionMode == null) {
            // startSupportActionMode calls onCreateActionMode, which puts the adapter in selection
            // mode before the toggle below.
            actionMode = startSupportActionMode(this);
        }
        // The long-pressed video is toggled at once, so it becomes the first selected item; long
        // pressing an already selected video while the mode is open deselects it.
        adapter.toggleSelection(videoPath);
        actionMode.setTitle(String.valueOf(adapter.getSelectedPaths().size()));
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                showSortDialog();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.action_mode, menu);
        adapter.setSelectionMode(true);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                // With nothing selected the delete item does nothing and no dialog appears.
                if (adapter.getSelectedPaths().size() > 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.confirm)
                            .setMessage(R.string.msg_confirm_delete_multi)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Deletes while the selection is still set, then closes the
                                    // mode, whose onDestroyActionMode clears the selection and
                                    // nulls the field; VideoGallery.this is needed because the
                                    // parameter shadows the field.
                                    adapter.deleteSelected();
                                    VideoGallery.this.actionMode.finish();
                                    updateEmptyView();
                                    // The ad check runs one second after the delete.
                                    handler.postDelayed(showAdRunnable, 1000);
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .show();
                }
                break;
            case R.id.action_select_all:
                adapter.selectAll(true);
                actionMode.setTitle(String.valueOf(adapter.getSelectedPaths().size()));
                break;
            case R.id.action_share:
                ArrayList<String> videoPaths = adapter.getSelectedPaths();
                if (videoPaths.size() > 0) {
                    WtfFileProvider.shareFiles(this, videoPaths);
                }
                break;
            default:
                // Unknown items are reported as not handled.
                return false;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clears the selection before leaving selection mode and nulls the field, so the next
        // click opens a video again.
        adapter.selectAll(false);
        adapter.setSelectionMode(false);
        this.actionMode = null;
    }

    /**
     * Stored sort_order 0 means date and 1 duration, and a direction value of 0 shows its checkbox
     * checked; for example sort_order 1 with duration_order 1 checks the duration radio, leaves
     * its box unchecked and makes only that box clickable.
     */
    private AlertDialog showSortDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sort_order, null, false);
        final RadioButton sortByDate = view.findViewById(R.id.sort_by_date);
        final RadioButton sortByDuration = view.findViewById(R.id.sort_by_duration);
        final CheckBox dateOrder = view.findViewById(R.id.date_order);
        final CheckBox durationOrder = view.findViewById(R.id.duration_order);

        int sortOrder = PreferenceHelper.getInt("sort_order", 0);
        int sortOrderByDate = PreferenceHelper.getInt("date_order", 0);
        int sortOrderByDuration = PreferenceHelper.getInt("duration_order", 0);

        sortByDate.setChecked(sortOrder == 0);
        sortByDuration.setChecked(sortOrder == 1);
        dateOrder.setChecked(sortOrderByDate == 0);
        dateOrder.setClickable(sortOrder == 0);
        durationOrder.setChecked(sortOrderByDuration == 0);
        durationOrder.setClickable(sortOrder == 1);

        // These listeners keep the two radios exclusive by hand and let only the chosen
        // criterion's box be toggled; setClickable leaves the other box's checked state as it was.
        sortByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByDate.setChecked(true);
                sortByDuration.setChecked(false);
                dateOrder.setClickable(true);
                durationOrder.setClickable(false);
            }
        });
        sortByDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortByDate.setChecked(false);
                sortByDuration.setChecked(true);
                dateOrder.setClickable(false);
                durationOrder.setClickable(true);
            }
        });

        return new AlertDialog.Builder(this)
                .setTitle(R.string.sort_order)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the direction of the chosen criterion is written, so the other key
                        // keeps its stored value.
                        PreferenceHelper.setInt("sort_order", sortByDate.isChecked() ? 0 : 1);
                        String key = sortByDate.isChecked() ? "date_order" : "duration_order";
                        // A checked box is stored as 0 and an unchecked one as 1.
                        int order = sortByDate.isChecked() ? (dateOrder.isChecked() ? 0 : 1) : (durationOrder.isChecked() ? 0 : 1);
                        PreferenceHelper.setInt(key, order);
                        // The grid and the empty text stay hidden behind the progress bar until
                        // loadVideos calls back.
                        mProgressBar.setVisibility(View.VISIBLE);
                        mVideoList.setVisibility(View.GONE);
                        mEmptyText.setVisibility(View.GONE);
                        adapter.loadVideos(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                mProgressBar.setVisibility(View.GONE);
                                updateEmptyView();
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
