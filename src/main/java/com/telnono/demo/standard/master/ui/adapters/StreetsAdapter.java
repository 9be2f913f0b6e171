/*
 * Shows a list of Street records in the traffic-info item layout, with the code as the title and
 * the name as the description. It keeps the caller's list itself, not a copy. getCount and getItem
 * treat a null list as empty, and getView reuses rows through a ViewHolder stored in the view tag.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.street.Street;

import java.util.List;

public class StreetsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Street> streets;

    public StreetsAdapter(Context context, List<Street> data) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        streets = data;
    }

    @Override
    public int getCount() {
        return streets == null ? 0 : streets.size();
    }

    @Override
    public Street getItem(int position) {
        return streets == null ? null : streets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the layout's own size parameters and
            // leaves attaching the row to the list.
            view = inflater.inflate(R.layout.item_traffic_info, parent, false);

            holder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            holder.textViewDesc = (TextView) view.findViewById(R.id.textViewDesc);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textViewTitle.setText(getItem(position).code);
        // An alpha of 100 out of 255 makes the code text about 39% opaque. It is set on every
        // bind, so recycled rows get it too.
        holder.textViewTitle.setTextColor(Color.argb(100,0,175,208));
        holder.textViewDesc.setText(getItem(position).name);

        return view;
    }

    class ViewHolder {
        public TextView textViewTitle;
        public TextView textViewDesc;
    }
}
