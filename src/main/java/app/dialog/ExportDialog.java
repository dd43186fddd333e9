/*
 * A dialog without a title that lists CanvasState rows through ExportAdapter. items is the list
 * the adapter shows, so rows go into this list and the adapter is then notified. A tap changes
 * selectedIndex and the rows' selected flags together, and save reads selectedIndex. If listener
 * is still null at save, the choice is dropped, but the dialog closes anyway.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.activity.EditActivity;
import com.alsavel.photoeffect.tinyplanet.activity.StoreActivity;

import app.adapter.ExportAdapter;
import app.callback.SizeSelectListener;
import app.model.CanvasState;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the export sizes. A locked row (enabled) opens the store; another row is selected; save
 * hands the selected size to the listener and closes.
 */
public class ExportDialog extends Dialog {
    public final List<CanvasState> items = new ArrayList<>();
    public BaseAdapter adapter;
    public int selectedIndex = -1;
    public SizeSelectListener listener;

    public ExportDialog(final EditActivity activity) {
        super(activity);
        // requestWindowFeature has to come before setContentView; Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_export);
        adapter = new ExportAdapter(activity, items);
        ListView list = findViewById(R.id.export_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items.get(position).enabled) {
                    activity.startActivity(new Intent(activity, StoreActivity.class));
                    return;
                }
                // Clears every row first so that only one row is ever marked, then redraws through
                // the adapter.
                for (CanvasState item : items) item.selected = false;
                items.get(position).selected = true;
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.export_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no row has been chosen (-1), save does nothing and the dialog stays open.
                if (selectedIndex < 0) return;
                if (listener != null) listener.onSizeSelected(items.get(selectedIndex));
                dismiss();
            }
        });
    }
}
