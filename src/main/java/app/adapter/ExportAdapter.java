/*
 * Shows CanvasState entries as rows of the item_export layout, each with a size label, a lock icon
 * and a selection marker. getView reuses recycled rows through an ExportViewHolder stored in the
 * view's tag. It writes the state at each position into those three views. A null list counts as
 * empty, so the list asks for no rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavel.photoeffect.tinyplanet.R;

import app.model.CanvasState;

import java.util.List;

public class ExportAdapter extends BaseAdapter {

    public List<CanvasState> items;
    public Context context;

    public ExportAdapter(Context context, List<CanvasState> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExportViewHolder holder;
        if (convertView != null) {
            holder = (ExportViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_export, parent, false);
            holder = new ExportViewHolder(convertView);
            convertView.setTag(holder);
        }

        CanvasState state = items != null ? items.get(position) : null;
        // The label joins the x and y of the state's position, so a position of 1080 and 1920
        // reads 1080x1920.
        holder.sizeText.setText(state.position.x + "x" + state.position.y);
        // GONE rather than INVISIBLE means the icon takes no space when the state is not enabled.
        if (state.enabled)
            holder.lockIcon.setVisibility(View.VISIBLE);
        else
            holder.lockIcon.setVisibility(View.GONE);
        // The selected flag is applied on every bind, so a recycled row never keeps the previous
        // item's selection.
        holder.selector.setSelected(state.selected);
        return convertView;
    }

    public static class ExportViewHolder {
        public View selector;
        public TextView sizeText;
        public ImageView lockIcon;

        public ExportViewHolder(View convertView) {
            selector = convertView.findViewById(R.id.item_selector);
            sizeText = convertView.findViewById(R.id.item_tv);
            lockIcon = convertView.findViewById(R.id.item_lock);
        }
    }

}
