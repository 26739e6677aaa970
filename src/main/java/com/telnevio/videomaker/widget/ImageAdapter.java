/*
 * Shows an ordered list of images that the user can select by tapping and reorder, with a border
 * drawable marking selected items. A tap toggles an image in selectedImages and rebinds that row
 * to redraw the border. A long press vibrates and hands the holder to the long-click listener. The
 * holder's onItemSelected and onItemCleared pair records where a move began and reports the start
 * and end positions to the move listener. moveItem shifts the backing list, and removals find
 * images by id before deleting them.
 */
package com.telnevio.videomaker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telnevio.videomaker.R;
import com.telnevio.videomaker.listener.ItemSelectionListener;
import com.telnevio.videomaker.listener.PositionChangeListener;
import com.telnevio.videomaker.listener.ViewHolderListener;
import com.telnevio.videomaker.model.Image;

import java.util.ArrayList;
import java.util.Collections;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>
{
    private ArrayList<Image> images;
    /**
     * Selected images in tap order. Membership is checked with ArrayList contains, so it depends
     * on Image equality.
     */
    private ArrayList<Image> selectedImages;
    /**
     * Both flags are set true in the constructor; longPressEnabled is read when each holder is
     * built, and selectable on each bind.
     */
    private boolean selectable;
    private boolean longPressEnabled;
    private final Context context;
    private Drawable selectedBackground;
    private ViewHolderListener itemLongClickListener;
    private PositionChangeListener itemMoveListener;

    public ImageAdapter(Context context)
    {
        images = new ArrayList<>();
        selectedImages = new ArrayList<>();
        selectable = true;
        longPressEnabled = true;
        this.context = context;
        selectedBackground = ContextCompat.getDrawable(context, R.drawable.image_border);
    }

    public void setOnItemLongClickListener(ViewHolderListener listener)
    {
        itemLongClickListener = listener;
    }

    public void setOnItemMoveListener(PositionChangeListener listener)
    {
        itemMoveListener = listener;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_image_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageViewHolder imageViewHolder, int i)
    {
        final Image image = getImage(i);
        Glide.with(this.context)
                .load(image.getImagePath())
                .apply(new RequestOptions().placeholder(R.drawable.image_processing).error(R.drawable.image_processing))
                .into(imageViewHolder.image);

        if (selectable)
        {
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Toggles, so a second tap on a selected image deselects it.
                    if (selectedImages.contains(image))
                    {
                        selectedImages.remove(image);
                    }
                    else
                    {
                        selectedImages.add(image);
                    }
                    // Uses the holder's current position rather than the bind-time one, so the
                    // right row is redrawn even after moves.
                    notifyItemChanged(imageViewHolder.getAdapterPosition());
                }
            });

            // Set on every bind because holders are recycled; without the null case, a recycled
            // holder would keep the border of an earlier selected image.
            ViewCompat.setBackground(imageViewHolder.itemView, selectedImages.contains(image) ? selectedBackground : null);
        }
    }

    @Override
    public long getItemId(int position)
    {
        return getImage(position).getImageId();
    }

    @Override
    public int getItemCount()
    {
        return images.size();
    }

    public Image getImage(int position)
    {
        return images.get(position);
    }

    public ArrayList<Image> getImages()
    {
        // The live list, not a copy; changes made through it bypass the adapter's notifications.
        return images;
    }

    public void setImages(ArrayList<Image> images)
    {
        // Copies into the existing list, so the caller's list is not kept.
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    public ArrayList<Image> getSelectedImages()
    {
        return selectedImages;
    }

    public void removeSelectedImages(RecyclerView imageRv)
    {
        // Expects at least one selected image, since the first one is read to scroll to its
        // position before removal.
        imageRv.scrollToPosition(positionOf(selectedImages.get(0)));
        removeImages(selectedImages);
        // Cleared only after removal, because removeImages walks this same list.
        selectedImages.clear();
    }

    public void removeImageAt(int index)
    {
        // A negative index, as returned by positionOf for an absent image, is ignored.
        if (index >= 0)
        {
            images.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeImage(Image image)
    {
        removeImageAt(positionOf(image));
    }

    public void removeImages(ArrayList<Image> images)
    {
        for (Image image : images)
        {
            removeImage(image);
        }
    }

    public int positionOf(Image image)
    {
        // Linear scan by id, so when two images share an id, the first one is found.
        for (int i=0; i<getItemCount(); i++)
        {
            if (getItemId(i) == image.getImageId())
                return i;
        }
        return -1;
    }

    public void clear()
    {
        images.clear();
        selectedImages.clear();
        notifyDataSetChanged();
    }

    public void moveItem(int from, int to)
    {
        // Shifts the item one step at a time so the others keep their order: from 1 to 4 in
        // [A,B,C,D,E] gives [A,C,D,E,B], and from 4 to 1 gives [A,E,B,C,D].
        if (from < to)
        {
            for (int i=from; i<to; i++)
            {
                Collections.swap(images, i, i+1);
            }
        }
        else
        {
            for (int i=from; i>to; i--)
            {
                Collections.swap(images, i, i-1);
            }
        }
        // A single notifyItemMoved matches the single-item shift above, so RecyclerView can
        // animate it without rebinding every row.
        notifyItemMoved(from, to);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements ItemSelectionListener
    {
        @BindView(R.id.image_item)
        ImageView image;

        /**
         * Adapter position captured in onItemSelected; onItemCleared compares it with the final
         * position, so onItemSelected must run first.
         */
        private int position;

        public ImageViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
            if (longPressEnabled)
            {
                view.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View view)
                    {
                        boolean result = false;
                        if (itemLongClickListener != null)
                        {
                            // A 50 ms vibration marks the long press, and it happens only when a
                            // listener will receive it.
                            Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(50L);

                            itemLongClickListener.onViewHolderClick(ImageViewHolder.this);
                            // Returning true consumes the long press; false lets it pass on when
                            // no listener is set.
                            result = true;
                        }
                        return result;
                    }
                });
            }

        }

        @Override
        public void onItemSelected()
        {
            this.position = getAdapterPosition();
            // Selecting through this path also adds the item to the selection and shows its
            // border, without ever removing an existing selection.
            Image item = getImage(position);
            if (!selectedImages.contains(item))
                selectedImages.add(item);
            ViewCompat.setBackground(itemView, selectedBackground);
        }

        @Override
        public void onItemCleared()
        {
            if (itemMoveListener != null)
            {
                int to = getAdapterPosition();
                // Reports only real moves; an item dropped where it started calls nothing.
                if (position != to)
                    itemMoveListener.onRangeChanged(position, to);
            }
        }
    }
}
