/*
 * Shows a list of maps, displaying each one's "value" entry as the row text and attaching the
 * whole map to the row as its tag. Each map shown must hold a non-null "value".
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telverio.sportelos.gameon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KeyValueArrayAdapter extends ArrayAdapter<HashMap> {

    public KeyValueArrayAdapter(@NonNull Context context, int resource, @NonNull ArrayList<HashMap> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // The fixed item_simple_list_item_1 layout is always inflated; the resource passed to
            // the constructor is not used here.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_simple_list_item_1, parent, false);
        }
        Map map = getItem(position);
        // The whole map is stored as the row's tag so code handling the row can read any of its
        // entries.
        convertView.setTag(map);
        if(map!=null) {
                    ((TextView)convertView.findViewById(R.id.text1)).setText(map.get("value").toString());
        }
        return convertView;
    }
}
