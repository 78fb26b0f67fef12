/*
 * Feeds a grid of color swatches, each drawn as its color clipped to the shape of a mask drawable
 * and shown with a check mark while selected. A swatch's selection state lives in its own selected
 * and timestamp fields, and the adapter also remembers the last selected cell view and position. A
 * tap first asks the SelectionListener. If accepted, it stores the color in AppState as the
 * outline or the text color depending on MainActivity.opacityMode, unchecks the previous cell and
 * checks the tapped one. On bind, a cell whose color equals the stored AppState color is checked
 * again.
 */
package com.lorreZa.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.lorreZa.MainActivity;
import com.lorreZa.appstate.AppState;
import com.lorreZa.customComponents.ColorSwatch;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {

    /**
     * Returning false from canSelect makes a tap do nothing: no AppState change and no check mark
     * change.
     */
    public interface SelectionListener {
        public boolean canSelect(int color);
    }

    ArrayList<ColorSwatch>          items;
    Context                         context;
    /**
     * Each adapter has its own swatches, so it keeps its own selected view and position; -1
     * means nothing is selected.
     */
    View                            selectedView;
    int                             selectedPosition            = -1;              //position of the selected cell
    /**
     * Static, so each new adapter replaces the inflater used by every existing adapter.
     */
    static LayoutInflater           inflater                    = null;
    /**
     * True until position 0 is first bound. It limits selection restore at position 0 to that
     * first bind.
     */
    boolean                         firstBind;
    SelectionListener               listener;

    public ThumbnailAdapter(MainActivity context, ArrayList<ColorSwatch> items, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        firstBind = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return getItemAt(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is the position itself, so ids are not stable if the list changes.
        return index;
    }

    public ColorSwatch getItemAt(int index) {
        return items.get(index);
    }

    /**
     * Flips the swatch's selection and returns the new state. A selected swatch gets the current
     * time as its timestamp, and a cleared one gets 0. The view must carry the ThumbnailHolder tag
     * set in getView, or the cast fails.
     */
    public boolean toggleItem(View view, int position) {
        boolean isSelected = false;
        if (items.get(position).selected) {
            items.get(position).selected = false;
            items.get(position).timestamp = 0;
            ImageView checkImage = ((ThumbnailHolder) view.getTag()).checkImage;
            checkImage.setVisibility(View.GONE);
            isSelected = false;
        } else {
            isSelected = true;
            items.get(position).selected = true;
            items.get(position).timestamp = System.currentTimeMillis();
            ImageView checkImage = ((ThumbnailHolder) view.getTag()).checkImage;
            checkImage.setVisibility(View.VISIBLE);
        }
        return isSelected;
    }

    /**
     * Same as toggleItem, but forces the given state instead of flipping it, so calling it twice
     * with true keeps the swatch checked and refreshes its timestamp.
     */
    public boolean setItemChecked(View view, int position, boolean isChecked) {
        boolean isSelected = false;
        if (!isChecked) {
            items.get(position).selected = false;
            items.get(position).timestamp = 0;
            ImageView checkImage = ((ThumbnailHolder) view.getTag()).checkImage;
            checkImage.setVisibility(View.GONE);
            isSelected = false;
        } else {
            isSelected = true;
            items.get(position).selected = true;
            items.get(position).timestamp = System.currentTimeMillis();
            ImageView checkImage = ((ThumbnailHolder) view.getTag()).checkImage;
            checkImage.setVisibility(View.VISIBLE);
        }
        return isSelected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ThumbnailHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's XML layout parameters are not
            // applied.
            view = inflater.inflate(R.layout.item_dialog_text_color, null);
            holder = new ThumbnailHolder();
            holder.swatchImage = (ImageView) view.findViewById(R.id.imgQueue);
            holder.checkImage = (ImageView) view.findViewById(R.id.imgCheckDialog);
            view.setTag(holder);
        } else {
            holder = (ThumbnailHolder) view.getTag();
        }


        // Set from this swatch's own flag because a recycled view may still show another
        // swatch's check mark.
        holder.checkImage.setVisibility(items.get(position).selected ? View.VISIBLE : View.GONE);

        // A 120x120 square of solid swatch color. If eraseColor throws, the square is filled with
        // black instead.
        Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        try {
            bmp.eraseColor(items.get(position).color);
        } catch (Exception ex) {
            bmp.eraseColor(Color.BLACK);
        }

        // The mask is looked up by name and decoded again on every bind.
        int resourceId = context.getResources().getIdentifier("thumb_mask", "drawable", context.getPackageName());

        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), resourceId);
        // The output has the mask's size, so each cell image takes the mask's dimensions.
        Bitmap finalBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(false);

        // The mask is drawn first so that the SRC_IN draw below keeps color only where the mask
        // has alpha, giving a colored shape in the mask's outline.
        canvas.drawBitmap(mask, new Matrix(), paint);

        Matrix matrix = new Matrix();
        // Stretches the 120x120 square to the mask's size. For example, a 90x60 mask gives scales
        // of 0.75 and 0.5.
        matrix.postScale((float) mask.getWidth() / (float) bmp.getWidth(), (float) mask.getHeight() / (float) bmp.getHeight());

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bmp.copy(bmp.getConfig(), true), matrix, paint);

        holder.swatchImage.setImageBitmap(finalBitmap);

        // Restore selected item
        if (position == 0) {
            // Position 0 restores the selection only on the first bind; later rebinds of position
            // 0 keep the check mark through the swatch's flag.
            if (firstBind) {
                if (MainActivity.opacityMode) {
                    // A stored color of 0 counts as no selection, so a swatch whose color int is 0
                    // is never checked again here.
                    if (AppState.selectedOutlineColor != 0) {
                        if (AppState.selectedOutlineColor == items.get(position).color) {
                            setItemChecked(view, position, true);
                            selectedPosition = position;
                            selectedView = view;
                        }
                    }
                } else {
                    if (AppState.selectedTextColor != 0) {
                        if (AppState.selectedTextColor == items.get(position).color) {
                            setItemChecked(view, position, true);
                            selectedPosition = position;
                            selectedView = view;
                        }
                    }
                }
            }
            // Cleared even when nothing matched, so later binds of position 0 skip the restore.
            firstBind = false;
        } else {
            // Positions other than 0 repeat the restore on every bind, which also updates
            // selectedPosition and selectedView to the view now showing that swatch.
            if (MainActivity.opacityMode) {
                if (AppState.selectedOutlineColor != 0) {
                    if (AppState.selectedOutlineColor == items.get(position).color) {
                        setItemChecked(view, position, true);
                        selectedPosition = position;
                        selectedView = view;
                    }
                }
            } else {
                if (AppState.selectedTextColor != 0) {
                    if (AppState.selectedTextColor == items.get(position).color) {
                        setItemChecked(view, position, true);
                        selectedPosition = position;
                        selectedView = view;
                    }
                }
            }
        }
        // The source square is no longer needed once it has been drawn into finalBitmap.
        bmp.recycle();

        // A new listener is set on each bind, capturing this bind's position, so a recycled view
        // always reacts for the swatch it now shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // opacityMode decides whether the tap sets the outline or the text color.
                if (listener.canSelect(items.get(position).color)) {
                    if (MainActivity.opacityMode) {
                        AppState.selectedOutlineColor = items.get(position).color;
                    } else {
                        AppState.selectedTextColor = items.get(position).color;
                    }
                    // Unchecks the previous cell before checking the tapped one. toggleItem flips
                    // state, so this relies on the previous swatch still being selected.
                    if (selectedView != null) {
                        toggleItem(selectedView, selectedPosition);
                    }
                    toggleItem(v, position);
                    selectedPosition = position;
                    selectedView = v;
                }
            }
        });
        return view;
    }

    /**
     * Cached child views of one grid cell, stored in the cell's tag.
     */
    public class ThumbnailHolder {

        ImageView           swatchImage;
        ImageView checkImage;
    }
}
