/*
 * Lays out a grid of device-type cells, each showing an image and a label taken from a
 * DeviceTypeInfo, with each cell's height set to the width one column takes on screen. Entries are
 * appended through addData, and a tap on a cell reaches the registered OnTypeItemClickListener
 * with its position and entry. Press feedback comes from changing the icon's margins on touch.
 */
package com.dalvafen.device.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.pojo.DeviceTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of columns; it must not be zero because the constructor divides by it.
     */
    private int mColumn;
    /**
     * Pixel height given to every inflated cell, computed once in the constructor.
     */
    private int mItemSize;
    private List<DeviceTypeInfo> mData;
    private Context mContext;
    private OnTypeItemClickListener mOnTypeItemClickListener;

    public DeviceTypeRecycleAdapter(Context context, int column) {
        this(context, column, 0);
    }

    public DeviceTypeRecycleAdapter(Context context, int column, int hSpace) {
        this.mContext = context;
        this.mColumn = column;
        this.mData = new ArrayList<>();

        DisplayMetrics metrics = new DisplayMetrics();
        //通过构造方法传入上下文，方便通过（Activity）context 去拿到Activity对象
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: widthPixels 1080 and column 4 with hSpace 0 gives 1080 / 4 = 270; with hSpace
        // 12 it gives (1080 - 3 * 12) / 4 = 261, so the gaps between columns come out of the cell
        // size.
        if (hSpace <= 0) {
            mItemSize = metrics.widthPixels / mColumn;
        } else {
            mItemSize = (int) ((metrics.widthPixels - (mColumn - 1) * hSpace) * 1.0F / mColumn);
        }
    }

    @Override
    public DevTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.device_item_device_type, parent, false);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Only the height is changed; the width stays as the item layout declares it.
        params.height = mItemSize;
        contentView.setLayoutParams(params);
        return new DevTypeHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DevTypeHolder devHolder = (DevTypeHolder) holder;
        DeviceTypeInfo info = mData.get(position);
        devHolder.typeIv.setImageResource(info.getImgId());
        devHolder.typeTv.setText(info.getTextId());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Null entries are skipped, and no change notification is sent here, so the caller must notify
     * the adapter after adding.
     */
    public void addData(DeviceTypeInfo info) {
        if (null != info){
            mData.add(info);
        }
    }


    public class DevTypeHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.type_rl)
        RelativeLayout typeRl;
        @BindView(R2.id.type_iv)
        ImageView typeIv;
        @BindView(R2.id.type_tv)
        TextView typeTv;

        public DevTypeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R2.id.type_rl})
        void onItemClicked(View parent) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's position is
            // unknown, so the range check drops taps in that state.
            int index = getAdapterPosition();
            if (index >= 0 && index < mData.size()) {
                mOnTypeItemClickListener.onTypeClicked(parent, index , mData.get(index));
            }
        }

        @OnTouch({R2.id.type_rl})
        boolean onItemTouch(View parent, MotionEvent event) {
            // Only down, up and cancel change the icon: down removes all four margins, and up or
            // cancel puts back the common_utils_default_padding_8 dimension; move events leave it
            // as it is.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                int margin = event.getAction() == MotionEvent.ACTION_DOWN ? 0 : mContext.getResources().getDimensionPixelSize(R.dimen.common_utils_default_padding_8);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) typeIv.getLayoutParams();
                params.topMargin = margin;
                params.bottomMargin = margin;
                params.leftMargin = margin;
                params.rightMargin = margin;
                typeIv.setLayoutParams(params);
            }
            // Returning false leaves the event unconsumed, so the view's own handling, including
            // the click listener, still runs.
            return false;
        }
    }

    public interface OnTypeItemClickListener {
        void onTypeClicked(View view, int index, DeviceTypeInfo info);
    }

    /**
     * Should be set before cells can be tapped, because onItemClicked calls it directly.
     */
    public void setTypeItemClickListener(OnTypeItemClickListener listener) {
        this.mOnTypeItemClickListener = listener;
    }
}
