/*
 * Shows one row per vehicle voucher with its display name, coloured green when the item's selected
 * flag is set and gray otherwise. Each row wraps a voucher in ListItemSelectVehicle, so selection
 * is stored in the list items and shows up the next time the row is bound.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

import java.util.List;

public class AdapterSelectVehicleList extends BaseAdapter {

    private List<ListItemSelectVehicle> vouchers;
    private Context context;

    private int margin;
    private int colorGray;
    private int colorGreen;

    public AdapterSelectVehicleList(Context context, List<ListItemSelectVehicle> vouchers) {
        this.context = context;
        this.vouchers = vouchers;
        margin = (int) ConversionUtil.convertDpToPixel(16, this.context);

        colorGray = context.getResources().getColor(R.color.gray99);
        colorGreen = context.getResources().getColor(R.color.colorBaseGreen);
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public ListItemSelectVehicle getItem(int position) {
        if (vouchers == null) return null;
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // One layout serves every row, so any recycled view can be reused for any position.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemSelectVehicle listItem = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_vehicle, parent,
                    false);
            holder = new ViewHolder();
            holder.vehicleName = (TextView) convertView.findViewById(R.id.textViewListItemSelectVehicle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // A non-empty nickname wins; otherwise brand and model are joined with a space, each
            // replaced by "n/a" when null, e.g. a null model gives "<brand> n/a".
            if (!TextUtils.isEmpty(listItem.voucher.voucherNickname)) {
                holder.vehicleName.setText(listItem.voucher.voucherNickname);
            } else {
                holder.vehicleName.setText((listItem.voucher.vehicleBrand != null ? listItem.voucher.vehicleBrand : "n/a") + " "
                        + (listItem.voucher.vehicleModel != null ? listItem.voucher.vehicleModel : "n/a"));
            }

            // The colour is set on both branches because a recycled row may still carry the other
            // colour.
            if (listItem.selected) {
                holder.vehicleName.setTextColor(context.getResources().getColor(R.color.colorBaseGreen));
            } else {
                holder.vehicleName.setTextColor(context.getResources().getColor(R.color.gray99));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView vehicleName;

    }

    /**
     * Pairs a voucher with whether it is the chosen one; the fields are public and mutable, so the
     * owner can change selected in place.
     */
    public static class ListItemSelectVehicle {
        public Voucher voucher;
        public boolean selected;

        public ListItemSelectVehicle(Voucher voucher, boolean selected) {
            this.voucher = voucher;
            this.selected = selected;
        }
    }
}
