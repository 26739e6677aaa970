/*
 * A plain value holder that Android can rebuild from a Parcel. writeToParcel and the Parcel
 * constructor must handle the seven fields in the same order and with the same types, and CREATOR
 * is the entry point the framework uses to read one back out of an intent.
 */
package com.telnevio.videomaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio item from the device's media store. Travels in intents as "extra_sound_detail".
 * duration is in milliseconds, path is the file path, and both uris are kept as strings.
 */
public class SoundDetail implements Parcelable {
    private long soundId;
    private String title;
    private String artist;
    private int duration;
    private String path;
    private String contentUri;
    private String albumArtUri;

    public SoundDetail(long soundId, String title, String artist, int duration, String path,
                       String contentUri, String albumArtUri) {
        this.soundId = soundId;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.path = path;
        this.contentUri = contentUri;
        this.albumArtUri = albumArtUri;
    }

    /**
     * Reads a long, two strings, an int, then three strings, matching writeToParcel; any change in
     * order or type on one side shifts every later field on the other.
     */
    protected SoundDetail(Parcel in) {
        soundId = in.readLong();
        title = in.readString();
        artist = in.readString();
        duration = in.readInt();
        path = in.readString();
        contentUri = in.readString();
        albumArtUri = in.readString();
    }

    /**
     * Parcelable requires this static field under this exact name; the framework uses it to
     * unparcel a single SoundDetail or an array of them.
     */
    public static final Creator<SoundDetail> CREATOR = new Creator<SoundDetail>() {
        @Override
        public SoundDetail createFromParcel(Parcel in) {
            return new SoundDetail(in);
        }

        @Override
        public SoundDetail[] newArray(int size) {
            return new SoundDetail[size];
        }
    };

    /**
     * Zero, because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeLong(soundId);
        // Strings may be null; Parcel.writeString and readString carry a null through unchanged.
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeInt(duration);
        dest.writeString(path);
        dest.writeString(contentUri);
        dest.writeString(albumArtUri);
    }

    public long getSoundId() {
        return soundId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * In milliseconds, for example 8000 for the eight-second tone the export tests pass in.
     */
    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getContentUri() {
        return contentUri;
    }

    public String getAlbumArtUri() {
        return albumArtUri;
    }
}
