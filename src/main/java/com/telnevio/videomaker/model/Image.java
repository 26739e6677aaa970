package com.telnevio.videomaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image from the device's media store: its media store id and file path. Travels in intents
 * (see ImageQuery.imagesToIntent). Two images with the same id are equal, so a selection carried
 * into the selector and back still matches the images it lists.
 */
public class Image implements Parcelable {
    private long imageId;
    private String imagePath;

    public Image(long imageId, String imagePath) {
        this.imageId = imageId;
        this.imagePath = imagePath;
    }

    protected Image(Parcel in) {
        imageId = in.readLong();
        imagePath = in.readString();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeLong(imageId);
        dest.writeString(imagePath);
    }

    public long getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        return imageId == ((Image) o).imageId;
    }

    @Override
    public int hashCode() {
        return (int) (imageId ^ (imageId >>> 32));
    }
}
