/*
 * Lists pictures as rows, each with a thumbnail, a date and a delete button. Deleting removes the
 * picture from the list passed to the constructor, which is the same object the adapter reads, and
 * then redraws. Tapping a thumbnail opens FullscreenGalleryActivity with the row position and the
 * whichList value, so that screen can start at the same picture.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Picture;
import com.telnono.demo.standard.master.ui.FullscreenGalleryActivity;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AdapterPictures extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Picture> pictures;
    /**
     * Passed through unchanged as the "list" extra of the gallery intent.
     */
    private String whichList;

    public AdapterPictures(Context context, List<Picture> pictures, String whichList) {
        this.context = context;
        this.pictures = pictures;
        inflater = LayoutInflater.from(context);
        this.whichList = whichList;
    }

    @Override
    public int getCount() {
        if (pictures == null) return 0;
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        if (pictures == null) return 0;
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Picture picture = pictures.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_pictures, parent, false);
            holder = new ViewHolder();

            holder.dateTimeText = (TextView) convertView.findViewById(R.id.textViewDateTime);
            holder.thumbnailPict = (RoundedImageView) convertView.findViewById(R.id.pictureThumbnail);
            holder.deletePict = (ImageView) convertView.findViewById(R.id.deletePicture);

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // Listeners are rebound on every call because a recycled row would otherwise still act on
        // the picture it showed before.
        holder.deletePict.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes by object equality rather than position; notifyDataSetChanged then
                // rebuilds the rows, so later pictures shift up one position.
                pictures.remove(picture);
                notifyDataSetChanged();
            }
        });

        // The position is captured at bind time; after a delete the rows are bound again, so each
        // listener receives the new position.
        holder.thumbnailPict.setOnClickListener(new OnThumbnailClickListener(position));

        Bitmap decoded = ImageUtil.decodeBase64(picture.thumb64);

        holder.thumbnailPict.setImageBitmap(decoded);

        // Uses the device configuration's locale, so the month name follows the system language;
        // the pattern puts two spaces between date and time.
        Locale locale = context.getResources().getConfiguration().locale;

        String date = new SimpleDateFormat("dd MMMM yyyy  HH:mm", locale).format(picture.datetime);

        holder.dateTimeText.setText(date);
        return convertView;
    }

    private class ViewHolder {
        TextView dateTimeText;
        RoundedImageView thumbnailPict;
        ImageView deletePict;

    }

    private class OnThumbnailClickListener implements View.OnClickListener {

        int position;

        public OnThumbnailClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, FullscreenGalleryActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("list", whichList);
            context.startActivity(intent);
        }

    }

}
