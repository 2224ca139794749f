/*
 * Each row is inflated from the layout given to the constructor, and a row the list hands back is
 * reused rather than inflated again. The icon and name are set from the DrawerItem at that
 * position, with the name in the Quicksand Medium face. The font is loaded once per adapter, in
 * the constructor.
 */
package comm.ani.aninetwork.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import comm.ani.aninetwork.Model.DrawerItem;
import comm.ani.aninetwork.R;

import java.util.List;

/**
 * One drawer row per item: its icon and its name.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    int layoutResID;
    Typeface medium;

    public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.layoutResID = layoutResourceID;
        // Loading the asset here rather than in getView keeps each row from reading the font file
        // again.
        medium = Typeface.createFromAsset(context.getAssets(), "Quicksand-Medium.ttf");
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        // A recycled row already has its child views, so only a fresh row is inflated;
        // attachToRoot is false because the list adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
        }
        DrawerItem item = getItem(position);
        // The row layout must contain drawer_icon and drawer_itemName, or these lookups return
        // null and the calls below fail.
        ImageView icon = (ImageView) view.findViewById(R.id.drawer_icon);
        TextView name = (TextView) view.findViewById(R.id.drawer_itemName);
        icon.setImageResource(item.getIconResId());
        name.setText(item.getName());
        name.setTypeface(medium);
        return view;
    }
}
