/*
 * Backs a ViewPager. setData replaces the message list and notifies the pager. instantiateItem
 * builds one ImageView per page, adds it to the container and returns that view as the page key;
 * isViewFromObject compares it by identity and destroyItem removes it. The Glide callbacks write
 * the load outcome onto the shared AlertMessageInfo object and then call onDataRefreshed, so the
 * viewer can read the flag for the current page.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bradelor.moduleperson.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvafen.http.pojo.message.AlertMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the alert message viewer: one image per message, loaded from its OSS image URL. The
 * outcome of each load is kept on the message (a failed image can't be saved or shared), and the
 * listener is told so that the viewer can refresh its controls.
 */
public class MessageInfoImageAdapter extends PagerAdapter {

    /** Told when an image has loaded or failed. */
    public interface ImageActionListener {
        void onDataRefreshed();
    }

    private final Context context;
    private final List<AlertMessageInfo> messages = new ArrayList<>();
    private ImageActionListener listener;

    public MessageInfoImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list leaves the pager empty. The list itself is copied, but the message objects are
     * not, so the load flags are written onto the caller's objects.
     */
    public void setData(List<AlertMessageInfo> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Declared final so the Glide callbacks below can set its flag.
        final AlertMessageInfo message = messages.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added to the container before being returned, as PagerAdapter requires; destroyItem
        // removes this same view.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String url = message.getOssImageUrl();
        // With a null or empty URL, only the placeholder is shown: loadImageException is left as
        // it was and the listener is not told.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.msg_alert_placeholder_large);
            return imageView;
        }
        Glide.with(context).load(url).placeholder(R.mipmap.msg_alert_placeholder_large)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        message.setLoadImageException(true);
                        notifyListener();
                        // Returning false leaves Glide's own handling of the target in place; this
                        // method only records the outcome.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Reset to false so that a later successful load clears an earlier
                        // failure.
                        message.setLoadImageException(false);
                        notifyListener();
                        return false;
                    }
                })
                .into(imageView);
        return imageView;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onDataRefreshed();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the ImageView that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
