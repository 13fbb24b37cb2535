/*
 * Pages through head images given as drawable resource ids, creating one zoomable PhotoView per
 * page and loading it with Glide, with a default head image on error. Each page's view is its own
 * key, added to the container on creation and removed on destroy.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradelor.moduleperson.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class HeadPagerAdapter extends PagerAdapter {

    private Context context;

    private List<Integer> pageIds;

    public HeadPagerAdapter(Context context) {
        this.context = context;
        pageIds = new ArrayList<>();
    }

    /**
     * Copies the ids into the adapter's own list and ignores null; it does not notify, so the
     * pager sees the new count only after notifyDataSetChanged.
     */
    public void setPageIds(List<Integer> pageIds) {
        if (pageIds != null) {
            this.pageIds.clear();
            this.pageIds.addAll(pageIds);
        }
    }

    @Override
    public int getCount() {
        return pageIds.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so new ids
        // appear even at positions already on screen.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int id = pageIds.get(position);
        PhotoView photoView = new PhotoView(context);
        Glide.with(context).load(id)
                .apply(new RequestOptions().error(R.mipmap.ic_head_default))
                .into(photoView);
        container.addView(photoView);
        return photoView;
    }
}
