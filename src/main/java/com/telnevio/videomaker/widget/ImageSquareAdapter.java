/*
 * Shows a grid of images, each with a checkbox; tapping either the cell or the box toggles the
 * image in a selection capped at 60. Each toggle updates selectedImages and tells the
 * ImageClickListener the image, its position and its new checked state. It then rebinds the cell
 * so the checkbox matches the list. setSelectedImages takes an outside list, which becomes the
 * selection itself.
 */
package com.telnevio.videomaker.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telnevio.videomaker.R;
import com.telnevio.videomaker.helper.ToastHelper;
import com.telnevio.videomaker.listener.ImageClickListener;
import com.telnevio.videomaker.model.Image;

import java.util.ArrayList;

public class ImageSquareAdapter extends RecyclerView.Adapter<ImageSquareAdapter.ImageViewHolder>
{
    private ArrayList<Image> images;
    private ArrayList<Image> selectedImages;
    private final Context context;
    private ImageClickListener listener;

    public ImageSquareAdapter(Context context)
    {
        images = new ArrayList<>();
        selectedImages = new ArrayList<>();
        this.context = context;
    }

    public void setImages(ArrayList<Image> images)
    {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    public void setOnImageCheckListener(ImageClickListener listener)
    {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_image_square_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder imageViewHolder, final int i)
    {
        final Image image = getImage(i);

        Glide.with(this.context)
                .load(image.getImagePath())
                .apply(new RequestOptions().placeholder(R.drawable.image_processing).error(R.drawable.image_processing))
                .into(imageViewHolder.image);

        // Set from the selection on every bind, since a recycled holder would otherwise show a
        // previous image's tick.
        imageViewHolder.check.setChecked(selectedImages.contains(image));
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The state before this tap, read from the list rather than the checkbox, so a tap
                // on the cell and a tap on the box act alike.
                boolean checked = selectedImages.contains(image);
                if (checked)
                {
                    selectedImages.remove(image);
                }
                else
                {
                    // With 60 already selected, adding a 61st is refused, while deselecting still
                    // works.
                    if (selectedImages.size() == 60)
                    {
                        ToastHelper.showShort(R.string.msg_maximum_images_warning);
                        // The rebind unticks a checkbox that ticked itself on the tap.
                        notifyItemChanged(i);
                        return;
                    }
                    selectedImages.add(image);
                }
                if (listener != null)
                    listener.onImageClick(view, image, i, !checked);
                // Uses the position i captured when this listener was built at bind time.
                notifyItemChanged(i);
            }
        };
        imageViewHolder.itemView.setOnClickListener(onClickListener);
        // One listener serves both views, so the cell and the checkbox toggle the same way.
        imageViewHolder.check.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount()
    {
        return images.size();
    }

    @Override
    public long getItemId(int position)
    {
        return getImage(position).getImageId();
    }

    public Image getImage(int position)
    {
        return images.get(position);
    }

    public void setSelectedImages(ArrayList<Image> selectedImages)
    {
        // Kept by reference, so later taps add to and remove from the caller's own list.
        this.selectedImages = selectedImages;
        notifyDataSetChanged();
    }

    public ArrayList<Image> getSelectedImages()
    {
        return selectedImages;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.image_item)
        ImageView image;
        @BindView(R.id.item_check)
        CheckBox check;

        public ImageViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
