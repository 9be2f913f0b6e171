/*
 * Supplies ViewPager pages that each show one picture full screen, decoding the picture's base64
 * image when the page is created. instantiateItem adds the inflated page to the pager and returns
 * that same view as the page key. isViewFromObject matches that key by identity, and destroyItem
 * removes it again.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Picture;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

import java.util.List;

public class AdapterFullScreenGallery extends PagerAdapter {

    private Activity context;
    private LayoutInflater inflater;
    private List<Picture> pictures;

    public AdapterFullScreenGallery(Activity context, List<Picture> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view itself, so an identity comparison is enough; the cast
        // requires the layout's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imageDisplay);
        Picture picture = pictures.get(position);
        // Decoding runs on every page creation, so a page that is destroyed and recreated decodes
        // its image again.
        Bitmap decoded = ImageUtil.decodeBase64(picture.image64);
        imgDisplay.setImageBitmap(decoded);
        ((ViewPager) container).addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
