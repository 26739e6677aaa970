/*
 * Builds a slideshow video from images the user picks, with an optional music track and one of
 * several transition effects, then plays the result in place. Image order comes from a
 * drag-to-reorder list, music from a separate selector activity (request 13), and images from an
 * image selector (request 14). Export builds one SlideshowTask subclass per effect and runs it
 * behind a progress dialog; its listener callbacks drive the dialog, the screen receiver and the
 * preview. Any change to images, music or effect calls resetPreview so the last video is no longer
 * played. The fields exporter, outputFile, selectedEffectId, musicMode, selectedMusic and quality
 * are the state shared across these steps.
 */
package com.telnevio.videomaker.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cylaro.util.DurationFormatter;
import com.cylaro.easypermissions.PermissionHelper;
import com.cylaro.easypermissions.PermissionListenerAdapter;
import com.cylaro.slideshow.CrossfadeSlideshowTask;
import com.cylaro.slideshow.CrossfadeZoomVideoTask;
import com.cylaro.slideshow.ImageSlideshowTask;
import com.cylaro.slideshow.InterpolatedSlideshowTask;
import com.cylaro.slideshow.SlideshowTask;
import com.cylaro.slideshow.TaskListener;
import com.cylaro.slideshow.ZoomInVideoTask;
import com.cylaro.slideshow.ZoomOutEffectExporter;
import com.cylaro.slideshow.ZoomOutVideoTask;
import com.cylaro.slideshow.ZoomPanSlideshowTask;
import com.cylaro.widget.TextureVideoView;
import com.telnevio.videomaker.R;
import com.telnevio.videomaker.helper.ImageQuery;
import com.telnevio.videomaker.helper.PreferenceHelper;
import com.telnevio.videomaker.helper.ToastHelper;
import com.telnevio.videomaker.listener.ItemEventListener;
import com.telnevio.videomaker.listener.PositionChangeListener;
import com.telnevio.videomaker.listener.SwipeDragCallback;
import com.telnevio.videomaker.listener.ViewHolderListener;
import com.telnevio.videomaker.model.Image;
import com.telnevio.videomaker.model.SoundDetail;
import com.telnevio.videomaker.receiver.ScreenOnOffReceiver;
import com.telnevio.videomaker.widget.ImageAdapter;
import com.telnevio.videomaker.widget.NumberProgressDialog;
import com.telnevio.videomaker.widget.VideoEffectView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for video completion, video preparation and seek bar drags, so the
 * playback controls below all update through these callbacks.
 */
public class VideoCreator extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
    //region BindView
    @BindView(R.id.iv_transition)
    ImageView ivTransition;
    /**
     * Hidden until an export succeeds; startPreview shows it and resetPreview hides it again.
     */
    @BindView(R.id.video_preview)
    TextureVideoView mVideoView;
    @BindView(R.id.max_time)
    TextView mMaxTime;
    @BindView(R.id.current_time)
    TextView mCurrentTime;
    /**
     * The layout order of these ids does not matter: updateEffectViews matches each view against
     * selectedEffectId by id, not by position.
     */
    @BindViews({R.id.basic_effect, R.id.crossfading_effect, R.id.diptoblack_effect, R.id.zoomin_effect,
            R.id.zoominwithfade_effect, R.id.zoomout_effect, R.id.zoomoutwithfade_effect, R.id.random_effect})
    List<VideoEffectView> mVideoEffectViews;
    @BindView(R.id.image_area)
    View imageArea;
    @BindView(R.id.music_area)
    View musicArea;
    @BindView(R.id.transition_area)
    View transitionArea;
    @BindView(R.id.tv_transition)
    TextView tvTransition;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_image)
    TextView tvImage;
    @BindView(R.id.iv_music)
    ImageView ivMusic;
    @BindView(R.id.tv_music)
    TextView tvMusic;
    /**
     * Its range is set in onPrepared to the video length in milliseconds, so progress values are
     * positions the view can seek to directly.
     */
    @BindView(R.id.video_seek_bar)
    SeekBar mVideoSeekBar;

    /**
     * Acts as the play/pause toggle, and its checked state is kept in step with playback by hand
     * in every method that starts or stops the video.
     */
    @BindView(R.id.btn_play_pause)
    CheckBox mBtnPlayPause;
    @BindView(R.id.btn_play_video)
    ImageButton mBtnPlayPreview;
    @BindView(R.id.images_list)
    RecyclerView mRvImageList;
    @BindView(R.id.tv_music_none)
    TextView tvMusicNone;
    @BindView(R.id.tv_music_track)
    TextView tvMusicTrack;
    //endregion
    // Slide show task
    private SlideshowTask exporter;
    // Receive system stop event
    private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // exporter is set to null after success or error, so a shutdown broadcast only cancels
            // an export that is still running.
            if (exporter != null) {
                exporter.cancelExport();
            }
        }
    };

    // Receive screen on and off event
    private ScreenOnOffReceiver screenReceiver = new ScreenOnOffReceiver();

    /**
     * Holds the ordered images; its getImages list is what export and the image selector both
     * read.
     */
    private ImageAdapter imageAdapter;
    /**
     * Created in setupImageList after the adapter's long-click listener that uses it; that
     * listener only runs on a click, so the field is set by then.
     */
    private ItemTouchHelper itemTouchHelper;

    // The output video file
    private File outputFile;

    // Progress dialog for rendering video
    private NumberProgressDialog progressDialog;
    // Options
    @IdRes
    private int selectedEffectId = R.id.basic_effect;
    /**
     * Filled from SlideshowTask.getSupportedSizes; null or empty makes initFFmpeg close the
     * screen, so later code can index into it.
     */
    private String[] qualityOptions;
    /**
     * 0 means no music and 1 means a chosen track; updateMusicLabel and the music handlers only
     * compare against these two values.
     */
    private int musicMode = 0;
    /**
     * Only read for export and labels when not null; resetAll and the None option both clear it.
     */
    private SoundDetail selectedMusic;
    // Playback progress updater
    private Handler handler = new Handler();
    // Selected output resolution
    private String quality = "640x360";
    // Updates the playback time and seek bar
    private Runnable playbackProgressUpdater = new Runnable() {
        // Posts itself again after 1000 ms, so the loop runs until removeCallbacks is called;
        // every caller removes it before posting it again, otherwise two loops would run at once
        // and update twice a second.
        @Override
        public void run() {
            mCurrentTime.setText(DurationFormatter.format(mVideoView.getCurrentPosition()));
            mVideoSeekBar.setProgress(mVideoView.getCurrentPosition());
            handler.postDelayed(this, 1000);
        }
    };

    // Ad runnable
    private Runnable showAdRunnable = new Runnable() {
        // Posted 2000 ms after a successful export; an ad that has not finished loading by then is
        // simply not shown.
        @Override
        public void run() {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    };

    // Interstitial ad
    private InterstitialAd interstitialAd;

    /**
     * Loads FFmpeg before the layout is set, then wires the player and seek bar, fills the image
     * list and labels, listens for shutdown, starts loading the ad and asks for storage
     * permission.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFFmpeg();

        setContentView(R.layout.activity_video_creator);

        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoSeekBar.setOnSeekBarChangeListener(this);
        // Seeking stays off until a video has been exported and startPreview enables it.
        mVideoSeekBar.setEnabled(false);

        setupImageList();
        updateEffectViews();
        updateMusicLabel();

        // Listen for shutdown
        IntentFilter intentFilter = new IntentFilter();
        // Both the standard shutdown action and the QUICKBOOT_POWEROFF action are caught, so a
        // power-off of either kind cancels a running export.
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction("android.intent.action.QUICKBOOT_POWEROFF");
        registerReceiver(shutdownReceiver, intentFilter);

        // The ad is requested up front so it has time to load before any export finishes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("64824BB189215ABBE0AC3B3A69E87F5B")
                .addTestDevice("5660CC40B0ADBF30070E652F4C4BCF0A")
                .addTestDevice("2F50CE7A638C89CF0AD5974730671D22")
                .addTestDevice("8FCD31867A87E84647B60A67C590579D")
                .addTestDevice("2D20168C7D256467ACC4D4DD127BD18F")
                .addTestDevice("C7AB46128C535C34C9A1364F31CCEA4C")
                .addTestDevice("DC702E6304B28B1EDF99A534700D23A0")
                .addTestDevice("9163F0C945AFDD34A766D987CBD483C9")
                .addTestDevice("1D7C34FE00298212DD1FD0CAA1494CA8")
                .build());

        // Denying either storage permission closes the screen, because images are read from and
        // videos written to external storage.
        PermissionHelper.with(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListenerAdapter() {
                    @Override
                    public void onDenied(@NonNull ArrayList<String> deniedList) {
                        finish(); // Permission denied
                    }
                })
                .request();
    }

    /**
     * Any of three failures ends the screen through showUnsupportedDevice: the binary load reports
     * failure later in its callback, the device throws FFmpegNotSupportedException, or no output
     * sizes are supported.
     */
    private void initFFmpeg() {
        // Init FFmepg
        try {
            // loadBinary works in the background, so onFailure can arrive after onCreate has
            // returned.
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedDevice();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedDevice();
        }

        // Get supported sizes
        qualityOptions = SlideshowTask.getSupportedSizes(this);

        if (qualityOptions == null || qualityOptions.length < 1) {
            showUnsupportedDevice();
        }
    }

    /**
     * Shows the message and then finishes the activity.
     */
    private void showUnsupportedDevice() {
        ToastHelper.showLong(R.string.msg_not_support_devvice);
        finish();
    }

    /**
     * Sets up a horizontal list where a long press starts a drag, and both drag moves and reorder
     * callbacks keep the adapter and preview up to date.
     */
    private void setupImageList() {
        imageAdapter = new ImageAdapter(this);
        imageAdapter.setOnItemLongClickListener(new ViewHolderListener() {
            @Override
            public void onViewHolderClick(RecyclerView.ViewHolder viewHolder) {
                // Dragging starts only from a long press, through the touch helper attached at the
                // end of this method.
                itemTouchHelper.startDrag(viewHolder);
            }
        });
        imageAdapter.setOnItemMoveListener(new PositionChangeListener() {
            @Override
            public void onRangeChanged(int fromPosition, int toPosition) {
                // A new image order makes the exported video stale, so the preview is cleared.
                resetPreview();
            }
        });
        mRvImageList.setAdapter(imageAdapter);
        mRvImageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvImageList.setHasFixedSize(true);

        itemTouchHelper = new ItemTouchHelper(new SwipeDragCallback(new ItemEventListener() {
            @Override
            public boolean onItemMoved(int from, int to) {
                // Returning true tells the drag callback the move was applied, so the drag can go
                // on past this step.
                imageAdapter.moveItem(from, to);
                return true;
            }

            @Override
            public void onItemDismissed(int position) {
                imageAdapter.removeImageAt(position);
            }
        }, false, false));
        itemTouchHelper.attachToRecyclerView(mRvImageList);
    }

    /**
     * When the device configuration changes while an export dialog is up, cancelling the dialog
     * fires its cancel listener, which cancels the export, and the activity is then rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            recreate();
        }
    }

    /**
     * Catches the case where the exported file was deleted while this screen was in the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (outputFile != null && !outputFile.exists()) {
            resetPreview();
            // Clearing the URI drops the reference to the missing file, so the player does not try
            // to reopen it.
            mVideoView.setVideoURI(null);
        }
    }

    /**
     * Puts the player back in its pre-export state: updater stopped, video hidden, play/pause
     * disabled and unchecked, times and seek bar at zero, and the preview button shown again.
     */
    private void resetPreview() {
        handler.removeCallbacks(playbackProgressUpdater);
        mVideoView.stopPlayback();
        mVideoView.setVisibility(View.GONE);

        mBtnPlayPause.setEnabled(false);
        mBtnPlayPause.setChecked(false);

        mCurrentTime.setText(R.string.zero_time);
        mMaxTime.setText(R.string.zero_time);
        mVideoSeekBar.setProgress(0);

        mVideoSeekBar.setEnabled(false);
        mBtnPlayPreview.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses only when playing, and unchecks the toggle so that it matches the paused player when
     * the user comes back.
     */
    @Override
    protected void onPause() {
        if (mVideoView.isPlaying()) {
            handler.removeCallbacks(playbackProgressUpdater);
            mVideoView.pause();
            mBtnPlayPause.setChecked(false);
        }
        super.onPause();
    }

    /**
     * Starts or pauses the exported video; the CheckBox has already flipped its own state by the
     * time this runs.
     */
    @OnClick
    void togglePlayPause() {
        if (outputFile != null && outputFile.exists()) {
            // The updater is removed first in both branches, so pausing stops it and starting
            // posts exactly one new loop.
            handler.removeCallbacks(playbackProgressUpdater);
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
                handler.post(playbackProgressUpdater);
            }
        } else {
            // With no exported file there is nothing to play, so the CheckBox's own toggle is
            // undone.
            mBtnPlayPause.setChecked(false);
        }
    }

    /**
     * Removes the pending ad so it cannot show after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(shutdownReceiver);
        handler.removeCallbacks(showAdRunnable);
        super.onDestroy();
    }

    /**
     * At the end of the video the updater stops and the controls go back to zero, so the next play
     * starts from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(playbackProgressUpdater);

        mBtnPlayPause.setChecked(false);
        mCurrentTime.setText(R.string.zero_time);
        mVideoSeekBar.setProgress(0);
    }

    /**
     * The duration is only known once the player is prepared, so the total time label and the seek
     * bar range are set here, in milliseconds.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        int duration = mp.getDuration();
        mMaxTime.setText(DurationFormatter.format(duration));
        mVideoSeekBar.setMax(duration);
    }

    /**
     * Runs for both user drags and the updater's setProgress calls, so the current time label
     * follows either.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mCurrentTime.setText(DurationFormatter.format(progress));
    }

    /**
     * Stops the updater while the finger is down, so it does not move the thumb away from where
     * the user is dragging.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(playbackProgressUpdater);
    }

    /**
     * On release, playback seeks to the chosen millisecond and resumes, and the updater and toggle
     * are started again; with no exported file the drag changes nothing.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (outputFile != null && outputFile.exists()) {
            mVideoView.seekTo(seekBar.getProgress());
            mVideoView.start();
            handler.post(playbackProgressUpdater);
            mBtnPlayPause.setChecked(true);
        }
    }

    /**
     * One handler serves all the effect views; the clicked view's id becomes the selection, and
     * the preview is cleared because it used the old effect.
     */
    @OnClick
    void onVideoEffectClicked(VideoEffectView view) {
        selectedEffectId = view.getId();
        updateEffectViews();
        resetPreview();
    }

    /**
     * Checks the image count before asking for quality: 0 images gives the empty warning, 1 to 9
     * the minimum warning, and more than 60 the maximum warning. For example, 25 images with an
     * effect chosen opens the quality dialog.
     */
    @OnClick
    void exportVideo() {
        ArrayList<Image> images = imageAdapter.getImages();
        if (images == null || images.size() < 1) {
            ToastHelper.showShort(R.string.msg_image_empty_warning);
        } else if (images.size() < 10) {
            ToastHelper.showShort(R.string.msg_minimum_images_warning);
        } else if (images.size() > 60) {
            ToastHelper.showShort(R.string.msg_maximum_images_warning);
        } else if (selectedEffectId <= -1) {
            ToastHelper.showShort(R.string.msg_style_warning);
        } else {
            showQualityDialog(images);
        }
    }

    /**
     * Asks for the output size and the compress checkbox, then starts the export only on OK.
     */
    private void showQualityDialog(final ArrayList<Image> images) {
        // quality is reset to 640x360 each time the dialog opens, and only changes when the user
        // taps an option; otherwise that value is used.
        quality = "640x360";
        final View view = getLayoutInflater().inflate(R.layout.dialog_export_video, null, false);
        new AlertDialog.Builder(this)
                .setTitle(R.string.quality)
                .setView(view)
                .setSingleChoiceItems(qualityOptions, 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped index maps straight into qualityOptions, the same array the
                        // list was built from.
                        quality = qualityOptions[which];
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checkbox state is passed as startExport's highQuality flag.
                        startExport(images, ((CheckBox) view.findViewById(R.id.cb_compress_video)).isChecked());
                    }
                })
                .show();
    }

    /**
     * Turns the image list into files, chooses a task by effect id, checks its length, wires its
     * callbacks to the progress dialog and preview, and runs it.
     */
    private void startExport(ArrayList<Image> images, boolean highQuality) {
        // Image file
        File[] imageFiles = new File[images.size()];
        // Files keep the adapter's order, which is the order the user arranged.
        for (int i = 0; i < imageFiles.length; i++) {
            imageFiles[i] = new File(images.get(i).getImagePath());
        }

        // Audio file
        File audioFile = selectedMusic == null ? null : new File(selectedMusic.getPath());

        // Effect mode
        switch (selectedEffectId) {
            // Each effect id maps to its own task class, and that class's simple name also
            // prefixes the output file. Any id not listed, such as random_effect, falls to the
            // default ZoomPanSlideshowTask.
            case R.id.zoomout_effect: {
                outputFile = createOutputFile(ZoomOutEffectExporter.class);
                exporter = new ZoomOutEffectExporter(this, imageFiles, audioFile, quality, outputFile);
                break;
            }
            case R.id.crossfading_effect: {
                outputFile = createOutputFile(InterpolatedSlideshowTask.class);
                exporter = new InterpolatedSlideshowTask(this, imageFiles, audioFile, quality, outputFile);
                break;
            }
            case R.id.zoominwithfade_effect: {
                outputFile = createOutputFile(CrossfadeZoomVideoTask.class);
                exporter = new CrossfadeZoomVideoTask(this, imageFiles, audioFile, quality, outputFile);
                break;
            }
            case R.id.diptoblack_effect: {
                outputFile = createOutputFile(CrossfadeSlideshowTask.class);
                exporter = new CrossfadeSlideshowTask(this, imageFiles, audioFile, quality, outputFile);
                break;
            }
            case R.id.zoomin_effect: {
                outputFile = createOutputFile(ZoomInVideoTask.class);
                exporter = new ZoomInVideoTask(this, imageFiles, audioFile, quality, outputFile);
                break;
            }
            case R.id.zoomoutwithfade_effect: {
                outputFile = createOutputFile(ZoomOutVideoTask.class);
                exporter = new ZoomOutVideoTask(this, imageFiles, audioFile, quality, outputFile);
                break;
            }
            case R.id.basic_effect: {
                outputFile = createOutputFile(ImageSlideshowTask.class);
                exporter = new ImageSlideshowTask(this, imageFiles, audioFile, quality, outputFile);
                break;
            }
            default: {
                outputFile = createOutputFile(ZoomPanSlideshowTask.class);
                exporter = new ZoomPanSlideshowTask(this, imageFiles, audioFile, quality, outputFile);
            }
        }

        // A total duration of 0 stops the export before it runs, with the corrupted music message.
        if (exporter.getTotalDuration() == 0) {
            ToastHelper.showShort(R.string.msg_music_file_corrupted);
            return;
        }

        // Set high quality
        exporter.setHighQuality(highQuality);

        // The dialog is built once and reused across exports; its cancel listener reads the
        // exporter field at cancel time, so it always targets the current task.
        if (progressDialog == null) {
            progressDialog = new NumberProgressDialog(this);
            progressDialog.setTitle(R.string.export_video);
            progressDialog.setCancelButton(R.string.cancel, null);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exporter != null) {
                        exporter.cancelExport();
                    }
                }
            });
        }

        // Closes a dialog still showing from before; cancel also runs the cancel listener, which
        // calls cancelExport on exporter, and by now that field already holds the new task.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        exporter.setListener(new TaskListener() {
            @Override
            public void onStatus(String msg) {
                // Every status message re-registers the screen receiver and resets the bar to 0,
                // so each stage shows its own progress from zero.
                screenReceiver.register(VideoCreator.this);
                progressDialog.setProgress(0);
                progressDialog.setTitle(msg);
            }

            @Override
            public void onProgress(int percent) {
                // 100 is not shown here; reaching the end is left to onSuccess, which dismisses
                // the dialog.
                if (percent < 100) {
                    progressDialog.setProgress(percent);
                }
            }

            @Override
            public void onSuccess(String message) {
                // dismiss is used here rather than cancel, so the cancel listener does not fire
                // and the finished export is not cancelled.
                progressDialog.dismiss();
                // Show saved message
                ToastHelper.showLong((getString(R.string.msg_saved) + " " + outputFile)
                        .replace(Environment.getExternalStorageDirectory().getPath(), getString(R.string.external_storage))
                );

                // Vibrate signal to inform user
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // A 50 ms vibration marks the end of the export.
                vibrator.vibrate(50);

                // Show ad
                handler.postDelayed(showAdRunnable, 2000);

                // Play the output video
                startPreview();

                // Clearing the task lets later shutdown or cancel events skip it, and the screen
                // receiver is released once the work is over.
                exporter = null;
                screenReceiver.unregister(VideoCreator.this);
            }

            @Override
            public void onError(String msg) {
                // cancel fires the cancel listener before exporter is cleared, so cancelExport is
                // also called on the failed task.
                progressDialog.cancel();

                // Show an error dialog
                showErrorDialog(msg);

                exporter = null;
                screenReceiver.unregister(VideoCreator.this);
            }
        });
        // The listener must be set before execute, so that no status or progress callback is
        // missed.
        exporter.execute();
        progressDialog.show();
    }

    /**
     * Builds the path Movies/<package name>/<task class name>_<current time in ms>.mp4 in public
     * storage, creating the folder first if it is not there. Only the path is made; no file is
     * created here.
     */
    private File createOutputFile(Class taskClass) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), getPackageName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, taskClass.getSimpleName() + "_" + System.currentTimeMillis() + ".mp4");
    }

    /**
     * Shows the task's error text with a single OK button.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }


    /**
     * Shows and enables the player controls, replaces any earlier video with outputFile and starts
     * it, then starts a single progress loop.
     */
    private void startPreview() {
        mBtnPlayPreview.setVisibility(View.GONE);
        mBtnPlayPause.setEnabled(true);
        mBtnPlayPause.setChecked(true);
        mVideoSeekBar.setEnabled(true);
        mVideoView.setVisibility(View.VISIBLE);

        // Stopping first releases the previous video before the new URI is set.
        mVideoView.stopPlayback();
        mVideoView.setVideoURI(Uri.fromFile(outputFile));
        mVideoView.start();

        // Removing before posting makes sure only one updater loop runs.
        handler.removeCallbacks(playbackProgressUpdater);
        handler.post(playbackProgressUpdater);
    }

    /**
     * Opens the policy page in whatever app handles ACTION_VIEW; with no such app the exception is
     * only printed.
     */
    @OnClick
    void privacyPolicy() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/")));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every choice to its default: no output, no music, no images and the basic effect,
     * then refreshes the preview and both selectors.
     */
    @OnClick
    void resetAll() {
        outputFile = null;
        musicMode = 0;
        selectedMusic = null;
        imageAdapter.clear();
        selectedEffectId = R.id.basic_effect;
        resetPreview();
        updateMusicLabel();
        updateEffectViews();
    }

    /**
     * Passes the current images to the selector so it opens with them already chosen; the result
     * returns under request code 14.
     */
    @OnClick
    void onBtnAddImageClicked() {
        Intent intent = ImageQuery.imagesToIntent(imageAdapter.getImages());
        intent.setClass(this, ImageSelector.class);
        startActivityForResult(intent, 14);
    }

    /**
     * With nothing selected, returns at once and keeps the preview; otherwise removes the images
     * and clears the preview.
     */
    @OnClick
    void removeSelectedImages() {
        if (imageAdapter.getSelectedImages().isEmpty()) {
            return;
        }
        imageAdapter.removeSelectedImages(mRvImageList);
        resetPreview();
    }

    /**
     * Highlights the music tab, dims the other two, and shows only the music area with a fade-in.
     */
    @OnClick
    void onBtnSelectMusicClicked() {
        ivMusic.setColorFilter(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_selected));
        tvMusic.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_selected));

        ivImage.setColorFilter(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));
        tvImage.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));

        ivTransition.setColorFilter(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));
        tvTransition.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));

        imageArea.setVisibility(View.GONE);
        musicArea.setVisibility(View.VISIBLE);
        transitionArea.setVisibility(View.GONE);

        musicArea.startAnimation(AnimationUtils.loadAnimation(VideoCreator.this, android.R.anim.fade_in));
    }

    /**
     * The preview is cleared only when music was actually on, but selectedMusic and the label are
     * reset in every case.
     */
    @OnClick
    void onTvMusicNoneClicked() {
        if (musicMode != 0) {
            musicMode = 0;
            resetPreview();
        }
        selectedMusic = null;
        updateMusicLabel();
    }

    /**
     * The chosen track comes back under request code 13 in onActivityResult.
     */
    @OnClick
    void onTvMusicTrackClicked() {
        startActivityForResult(new Intent(VideoCreator.this, MusicSelector.class), 13);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 14: {
                    ArrayList<Image> images = ImageQuery.intentToImages(data);
                    // set images by given values
                    if (!images.isEmpty()) {
                        // An empty result is ignored, so the current images are kept instead of
                        // being cleared.
                        imageAdapter.setImages(images);
                        resetPreview();
                    }
                    break;
                }
                case 13: {
                    // The warning comes up on each track result until the user opts out.
                    showMusicWarning();

                    // When switching from no music to a track, the new track is always taken. When
                    // a track is already set, only a track with a different sound id replaces it;
                    // picking the same track again keeps the current preview.
                    if (musicMode != 1) {
                        musicMode = 1;
                        selectedMusic = data.getParcelableExtra("extra_sound_detail");
                        resetPreview();
                        updateMusicLabel();
                    } else {
                        SoundDetail selectedSoundDetail = data.getParcelableExtra("extra_sound_detail");
                        if (selectedSoundDetail.getSoundId() != selectedMusic.getSoundId()) {
                            selectedMusic = selectedSoundDetail;
                            resetPreview();
                            updateMusicLabel();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The preference defaults to true, so the warning shows until saved otherwise. On dismiss the
     * saved value is the inverse of the checkbox, so ticking it stores false and the warning never
     * shows again.
     */
    private void showMusicWarning() {
        if (PreferenceHelper.getBoolean("show_music_warning", true)) {
            View view = getLayoutInflater().inflate(R.layout.dialog_music_warning, null, false);
            final CheckBox doNotShowAgain = view.findViewById(R.id.cb_do_not_show_again);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.msg_music_image_warning)
                    .setView(view)
                    .setPositiveButton(R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PreferenceHelper.setBoolean("show_music_warning", !doNotShowAgain.isChecked());
                        }
                    })
                    .show();
        }
    }

    /**
     * Highlights the image tab, dims the other two, and shows only the image area with a fade-in.
     */
    @OnClick
    void onBtnSelectImageClicked() {
        ivMusic.setColorFilter(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));
        tvMusic.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));

        ivImage.setColorFilter(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_selected));
        tvImage.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_selected));

        ivTransition.setColorFilter(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));
        tvTransition.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));

        imageArea.setVisibility(View.VISIBLE);
        musicArea.setVisibility(View.GONE);
        transitionArea.setVisibility(View.GONE);

        imageArea.startAnimation(AnimationUtils.loadAnimation(VideoCreator.this, android.R.anim.fade_in));
    }

    /**
     * Highlights the transition tab, dims the other two, and shows only the transition area with a
     * fade-in.
     */
    @OnClick
    void onBtnSelectTransitionClicked() {
        ivMusic.setColorFilter(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));
        tvMusic.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));

        ivImage.setColorFilter(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));
        tvImage.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_normal));

        ivTransition.setColorFilter(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_selected));
        tvTransition.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.bottom_btn_color_state_selected));

        imageArea.setVisibility(View.GONE);
        musicArea.setVisibility(View.GONE);
        transitionArea.setVisibility(View.VISIBLE);
        transitionArea.startAnimation(AnimationUtils.loadAnimation(VideoCreator.this, android.R.anim.fade_in));
    }

    /**
     * Highlights None when music is off or no track is set. Otherwise it highlights the track
     * label with the title in brackets, so a mode of 1 with no track still shows as None.
     */
    private void updateMusicLabel() {
        if (musicMode == 0 || selectedMusic == null) {
            // No Music
            tvMusicNone.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.btn_music_text_color_state_selected));

            tvMusicTrack.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.btn_music_text_color_state_normal));
            tvMusicTrack.setText(getString(R.string.music_track));
        } else {
            tvMusicNone.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.btn_music_text_color_state_normal));

            tvMusicTrack.setTextColor(ContextCompat.getColor(VideoCreator.this, R.color.btn_music_text_color_state_selected));
            tvMusicTrack.setText(getString(R.string.music_track) + " (" + selectedMusic.getTitle() + ")");
        }
    }

    /**
     * Only the selected effect view plays its sample; every other one shows its placeholder.
     */
    private void updateEffectViews() {
        for (VideoEffectView view : mVideoEffectViews) {
            if (selectedEffectId == view.getId()) {
                view.play();
            } else {
                view.showPlaceholder();
            }
        }
    }
}
