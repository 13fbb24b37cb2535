/*
 * Builds a compound view with four benefit icons and labels in a grid above a pager of four banner
 * images, and cycles through them. A main-thread handler owns the one selected index. Each message
 * with what 18 either jumps to the Integer index in its obj or, when obj is null, advances by one
 * and wraps to zero. It then moves the pager, sets the title, rebinds the grid so only the
 * matching icon is selected, and queues another null-obj message five seconds later. Tapping an
 * icon, changing the page or attaching to a window clears queued messages and sends an immediate
 * jump; detaching clears the queue.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bravora.commonutils.R;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CloudStorageBenefitsView extends LinearLayout {

    /**
     * Its size sets the grid item count and the wrap point of the auto advance, so labels,
     * bannerIds and bannerTitles are read by the same position and need at least as many entries.
     */
    private final List<Integer> iconIds = new ArrayList<>();

    private final List<String> labels = new ArrayList<>();

    private final List<Integer> bannerIds = new ArrayList<>();

    private final List<String> bannerTitles = new ArrayList<>();

    /**
     * Shared position for grid, pager and title, written only inside the handler and read by
     * onBindViewHolder.
     */
    private int selectedIndex = 0;

    private TextView titleText;
    private RecyclerView benefitGrid;
    private ViewPager bannerPager;

    private final Handler autoScrollHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Taps, page changes and attach send an explicit target here; the delayed self-sent
            // message carries none. Example: at index 3 with four icons, a null obj gives 4, which
            // resets to 0.
            if (msg.obj != null) {
                selectedIndex = (int) msg.obj;
            } else {
                selectedIndex++;
                if (selectedIndex >= iconIds.size()) {
                    selectedIndex = 0;
                }
            }
            bannerPager.setCurrentItem(selectedIndex);
            titleText.setText(bannerTitles.get(selectedIndex));
            // Rebinding every item is what clears the selected state from the previously
            // highlighted icon.
            benefitGrid.getAdapter().notifyDataSetChanged();
            // Each handled message reschedules itself, so the cycle keeps running until
            // onDetachedFromWindow removes the queue.
            autoScrollHandler.sendEmptyMessageDelayed(18, 5000);
            return false;
        }
    });

    class BenefitsGridAdapter extends RecyclerView.Adapter<BenefitsGridAdapter.BenefitViewHolder> {

        @NonNull
        @Override
        public BenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BenefitViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.e, null));
        }

        @Override
        public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
            holder.iconView.setImageResource(iconIds.get(position));
            holder.labelView.setText(labels.get(position));
            // The selected state is set on each bind, so recycled holders never keep an old
            // highlight.
            holder.iconView.setSelected(selectedIndex == position);
        }

        @Override
        public int getItemCount() {
            return iconIds.size();
        }

        class BenefitViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView labelView;

            public BenefitViewHolder(@NonNull View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.b);
                labelView = itemView.findViewById(R.id.d);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dropping pending messages first stops a queued advance from firing
                        // shortly after the user's choice.
                        autoScrollHandler.removeMessages(18);
                        autoScrollHandler.sendMessage(autoScrollHandler.obtainMessage(18, getAdapterPosition()));
                    }
                });
            }
        }
    }

    class BenefitsPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerIds.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is keyed by its own inflated root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.c, null);
            ImageView imageView = inflate.findViewById(R.id.T);

            // Glide loads the mipmap resource id as a bitmap into the page's image view.
            Glide.with(imageView).asBitmap().load(bannerIds.get(position)).into(imageView);

            container.addView(inflate);
            return inflate;
        }
    }

    public CloudStorageBenefitsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudStorageBenefitsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Entries are added in matching order, so icon i, label i, banner i and title i describe the
     * same benefit; the lists are filled before either adapter is attached because both read their
     * sizes from them.
     */
    private void initViews() {
        iconIds.add(R.drawable.d);
        iconIds.add(R.drawable.b);
        iconIds.add(R.drawable.c);
        iconIds.add(R.drawable.e);

        labels.add(getResources().getString(StringResourceIds.NL));
        labels.add(getResources().getString(StringResourceIds.OL));
        labels.add(getResources().getString(StringResourceIds.nE));
        labels.add(getResources().getString(StringResourceIds.oE));

        bannerIds.add(R.mipmap.l);
        bannerIds.add(R.mipmap.j);
        bannerIds.add(R.mipmap.m);
        bannerIds.add(R.mipmap.k);

        bannerTitles.add(getResources().getString(StringResourceIds.pM));
        bannerTitles.add(getResources().getString(StringResourceIds.qM));
        bannerTitles.add(getResources().getString(StringResourceIds.rM));
        bannerTitles.add(getResources().getString(StringResourceIds.sM));

        LayoutInflater.from(getContext()).inflate(R.layout.d, this, true);
        titleText = findViewById(R.id.S);
        benefitGrid = findViewById(R.id.c);
        // Four columns place all four icons in a single row.
        benefitGrid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        benefitGrid.setAdapter(new BenefitsGridAdapter());

        bannerPager = findViewById(R.id.y0);
        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 停止时间自动更新
                autoScrollHandler.removeMessages(18);
                // Page swipes use the same jump message as taps, so the grid highlight and title
                // follow the visible banner.
                autoScrollHandler.sendMessage(autoScrollHandler.obtainMessage(18, position));
            }
        });
        bannerPager.setAdapter(new BenefitsPagerAdapter());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts from index 0 each time the view is attached; obj 0 is an explicit jump, not an
        // advance.
        autoScrollHandler.sendMessage(autoScrollHandler.obtainMessage(18, 0));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing queued messages stops the handler from updating these views and from
        // rescheduling itself while detached.
        autoScrollHandler.removeMessages(18);
    }
}
