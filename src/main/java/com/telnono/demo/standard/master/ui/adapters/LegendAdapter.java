/*
 * Feeds a list with one row per string resource id, using the shared traffic-detail item layout.
 * The constructor keeps the id array, getCount and getItem read it by position, and getView
 * inflates or reuses a row through its ViewHolder. It then sets the title from the id, hides the
 * description and gives both side views a value that counts down from 5 by position.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.TrafficInfoDescView;

public class LegendAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int[] data;

    public LegendAdapter(Context context,int titleIds[]) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        data=titleIds;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    /**
     * Returns an Integer so that setText in getView unboxes it to an int and uses the resource-id
     * overload. The array must be non-null, since getCount reads its length directly.
     */
    @Override
    public Integer getItem(int position) {
        return data[position];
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
            view = inflater.inflate(R.layout.item_traffic_info_details, null);
            holder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            holder.textViewDesc = (TextView) view.findViewById(R.id.textViewDesc);
            holder.descViewLeft = (TrafficInfoDescView) view.findViewById(R.id.descViewLeft);
            holder.descViewRight = (TrafficInfoDescView) view.findViewById(R.id.descViewRight);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        holder.textViewTitle.setText(getItem(position));
        // The item layout also carries a description line that this list never fills, so it is
        // hidden on every bind, recycled rows included.
        holder.textViewDesc.setVisibility(View.GONE);
        // Row 0 passes 5 and row 5 passes 0. The left view gets true and the right view gets
        // false.
        holder.descViewLeft.setColorWithoutCircle(5-position, true);
        holder.descViewRight.setColorWithoutCircle(5-position, false);

        return view;
    }

    class ViewHolder {
        public TextView textViewTitle;
        public TextView textViewDesc;
        public TrafficInfoDescView descViewLeft;
        public TrafficInfoDescView descViewRight;
    }
}
