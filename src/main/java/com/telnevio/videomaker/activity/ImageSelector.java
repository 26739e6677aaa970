package com.telnevio.videomaker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnevio.videomaker.R;
import com.telnevio.videomaker.helper.ImageQuery;
import com.telnevio.videomaker.listener.AlbumClickListener;
import com.telnevio.videomaker.listener.ImageClickListener;
import com.telnevio.videomaker.model.Album;
import com.telnevio.videomaker.model.Image;
import com.telnevio.videomaker.widget.AlbumAdapter;
import com.telnevio.videomaker.widget.ImageSquareAdapter;

import java.util.ArrayList;

/**
 * Picks images: first the list of albums, then a checkable grid of the tapped album's images.
 * Starts with the images passed in as the selection and returns the selection, in the order
 * picked, through ImageQuery.imagesToIntent. The grid adapter itself caps the selection at 60.
 */
public class ImageSelector extends BaseActivity {
    private Toolbar toolbar;
    private RecyclerView albumList;
    private RecyclerView imageList;
    private TextView emptyText;
    private Button btnDone;

    private ImageSquareAdapter imageAdapter;
    // Shared with the grid adapter, which adds and removes the checked images in it.
    private ArrayList<Image> selectedImages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // There is no ImageSelector_ViewBinding, so the views are looked up here.
        toolbar = findViewById(R.id.toolbar);
        albumList = findViewById(R.id.album_list);
        imageList = findViewById(R.id.image_list);
        emptyText = findViewById(R.id.empty_text);
        btnDone = findViewById(R.id.btn_done);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selectedImages = ImageQuery.intentToImages(getIntent());

        setupAlbumList();
        setupImageList();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK, ImageQuery.imagesToIntent(selectedImages));
                finish();
            }
        });
        showAlbums();
    }

    private void setupAlbumList() {
        ArrayList<Album> albums = ImageQuery.getAlbums(this);
        AlbumAdapter albumAdapter = new AlbumAdapter(this, albums);
        albumAdapter.setOnAlbumClickListener(new AlbumClickListener() {
            @Override
            public void onAlbumClick(View view, Album album) {
                showImages(album);
            }
        });
        albumList.setAdapter(albumAdapter);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        // With no album, the empty text takes the list's place.
        emptyText.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setupImageList() {
        imageAdapter = new ImageSquareAdapter(this);
        imageAdapter.setSelectedImages(selectedImages);
        imageAdapter.setOnImageCheckListener(new ImageClickListener() {
            @Override
            public void onImageClick(View view, Image image, int position, boolean checked) {
                updateSelectionViews();
            }
        });
        imageList.setAdapter(imageAdapter);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void showAlbums() {
        imageList.setVisibility(View.GONE);
        albumList.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(R.string.select_images);
        updateSelectionViews();
    }

    private void showImages(Album album) {
        imageAdapter.setImages(ImageQuery.getImages(this, album));
        imageList.scrollToPosition(0);
        albumList.setVisibility(View.GONE);
        imageList.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(album.getAlbumName());
        updateSelectionViews();
    }

    /**
     * Shows the selected count as the subtitle, and the done button while anything is selected.
     */
    private void updateSelectionViews() {
        getSupportActionBar().setSubtitle(selectedImages.size() + " / 60");
        btnDone.setVisibility(selectedImages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back from the grid returns to the albums; back from the albums leaves without a result.
        if (imageList.getVisibility() == View.VISIBLE) {
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }
}
