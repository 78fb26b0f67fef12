/*
 * Builds the three fixed rows of a text alignment picker, each showing a label and an icon. The
 * items array only supplies the row count to ArrayAdapter, because getView picks the label, the
 * icon and the highlight check from the position alone. Each row's icon is looked up by name at
 * runtime, and a row is highlighted when AppState.textAlignment equals the Gravity constant tested
 * for that position.
 */
package com.lorreZa.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.lorreZa.appstate.AppState;
import com.lorreZa.model.FontItem;

/**
 * Special text alignment adapter
 */
public class TextAlignAdapter extends ArrayAdapter<FontItem> {

    int                                     layoutId;
    Context                                 context;
    FontItem[]                              items               = null;

    public TextAlignAdapter(Context context, int layoutId, FontItem[] items) {
        // Positions past 2 match no case in getView, so an items array longer than three yields
        // rows with no label text set.
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AlignViewHolder holder = null;
        if (row == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);

            holder = new AlignViewHolder();
            holder.label = (TextView) row.findViewById(R.id.alignText);
            holder.preview = (ImageView) row.findViewById(R.id.alignPreview);
            row.setTag(holder);
        } else {
            holder = (AlignViewHolder) row.getTag();
        }
        // The text color and background are reset before the switch because a recycled row may
        // still show the highlight it had at another position.
        holder.label.setTextColor(Color.parseColor('#' + AppState.textColor));
        row.setBackgroundColor(Color.TRANSPARENT);

        
        // Stays 0 for positions outside 0 to 2. getIdentifier also returns 0 when no drawable with
        // the built name exists.
        int imageViewer = 0;
        
        String name = "left";
        switch (position) {
            case 0:
                holder.label.setText("LEFT");
                name = "left";

                // Resolves a name such as "icon_text_align_left" to a drawable id in the app's own
                // package.
                imageViewer = context.getResources().getIdentifier("icon_text_align_" + name, "drawable", context.getPackageName());

                // Only a textAlignment equal to the Gravity constant tested here highlights this
                // row. Any other value leaves the row transparent with the normal text color.
                if (AppState.textAlignment == Gravity.END) {
                    row.setBackgroundColor(Color.parseColor('#' + AppState.highlightBackgroundColor));
                    holder.label.setTextColor(Color.parseColor('#' + AppState.highlightTextColor));
                }

                break;

            case 1:
                holder.label.setText("CENTER");
                name = "center";

                imageViewer = context.getResources().getIdentifier("icon_text_align_" + name, "drawable", context.getPackageName());

                if (AppState.textAlignment == Gravity.CENTER) {
                    row.setBackgroundColor(Color.parseColor('#' + AppState.highlightBackgroundColor));
                    holder.label.setTextColor(Color.parseColor('#' + AppState.highlightTextColor));
                }

                break;

            case 2:
                holder.label.setText("RIGHT");
                name = "right";

                imageViewer = context.getResources().getIdentifier("icon_text_align_" + name, "drawable", context.getPackageName());

                if (AppState.textAlignment == Gravity.START) {
                    row.setBackgroundColor(Color.parseColor('#' + AppState.highlightBackgroundColor));
                    holder.label.setTextColor(Color.parseColor('#' + AppState.highlightTextColor));
                }

                break;
        }
        
        holder.preview.setImageResource(imageViewer);

        return row;
    }

    /**
     * View holder
     */
    class AlignViewHolder {

        TextView    label;
        ImageView   preview;
    }
}
