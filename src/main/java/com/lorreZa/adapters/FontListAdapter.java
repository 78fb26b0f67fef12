/*
 * Builds list rows that preview the first line of the shared input text in each font, marking the
 * row whose font matches AppState.selectedFontName. getView recomputes the preview text on every
 * bind, reuses inflated rows through a holder stored in the row's tag, and takes every color from
 * AppState hex strings.
 */
package com.lorreZa.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.lorreZa.appstate.AppState;
import com.lorreZa.model.FontItem;

/**
 * Font names list adapter
 */
public class FontListAdapter extends ArrayAdapter<FontItem> {

    int                                     layoutId;
    Context                                 context;
    FontItem[]                              items               = null;
    String                                  previewText;

    public FontListAdapter(Context context, int layoutId, FontItem[] items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps only the text before the first newline: "Hi\nthere" previews as "Hi", and "\nthere"
     * previews as an empty string. An empty input falls back to "Sample Text".
     */
    public void updatePreviewText(){
        if (AppState.inputText.length() > 0) {
            previewText = AppState.inputText.split("\n", -1)[0];
        }else{
            previewText = "Sample Text";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recomputed on each bind so that changes to AppState.inputText appear the next time the
        // list redraws.
        updatePreviewText();

        View row = convertView;
        final FontViewHolder holder;
        if (row == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
            holder = new FontViewHolder();
            holder.label = (TextView) row.findViewById(R.id.fontTextView);
            row.setTag(holder);
        } else {
            holder = (FontViewHolder) row.getTag();
        }

        holder.label.setTypeface(items[position].typeface);
        holder.label.setTag(items[position].name);
        holder.label.setText(previewText);
        // AppState colors are stored without the leading '#'. Color.parseColor throws
        // IllegalArgumentException unless the result is #RRGGBB or #AARRGGBB.
        holder.label.setTextColor(Color.parseColor('#' + AppState.textColor));

        // Cleared first because a recycled row may still carry another font's highlight.
        row.setBackgroundColor(Color.TRANSPARENT);

        if (items[position].name.equals(AppState.selectedFontName)) {
            row.setBackgroundColor(Color.parseColor('#' + AppState.highlightBackgroundColor));
            holder.label.setTextColor(Color.parseColor('#' + AppState.highlightTextColor));
        }
        
        return row;
    }

    /**
     * View holder
     */
    class FontViewHolder {

        TextView label;
    }
}
