package com.telnevio.videomaker.model;

/**
 * One image album (a media store bucket): its bucket id, display name and the path of the image
 * shown as its cover.
 */
public class Album {
    private long albumId;
    private String albumName;
    private String albumCover;

    public Album(long albumId, String albumName, String albumCover) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumCover = albumCover;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumCover() {
        return albumCover;
    }
}
