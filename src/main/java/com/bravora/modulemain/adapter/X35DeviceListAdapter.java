/*
 * Feeds a RecyclerView from one list of ListItemInfo whose stored view type picks the holder:
 * device rows, a paged ad banner, a native ad slot, a search box, and header, empty, add and
 * teaching rows. The public methods edit that list and send the matching notifications; after
 * addHeader, insertItem keeps a type-16 header first and updateItems re-adds it before optionally
 * diffing. Device rows bind the thumbnail, name, state and buttons, then the overlay, and the
 * overlay step drops any overlay child that no earlier step listed. Every user action reaches one
 * ListItemCallback as an action type plus the item and its position.
 */
package com.bravora.modulemain.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdListenerAdapter;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.http.log.collector.AdLogger;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.list.NativeAdInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.service.CloudService;
import com.dalvafen.modulelist.service.ConfigStore;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.network.AppFlags;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.utils.ViewAnimUtils;
import com.bravora.commonutils.weight.AutoVerticalTextSwitcher;
import com.bravora.commonutils.weight.JAImageView;
import com.bravora.commonutils.weight.JAViewPager;
import com.bravora.commonutils.weight.ScrollTextView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.event.ListItemCallback;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulemain.utils.SpanMovementMethod;
import com.bravora.modulemain.widget.ImageBadgeDrawable;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;
import app.setup.ApiStartup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements ScrollTextView.FocusCallback so the holders can register the adapter itself with
 * setNeedFocusCallBack; the only state it exposes to them is canFocus.
 */
public class X35DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ScrollTextView.FocusCallback {
    /**
     * Tip texts for the cloud trial strip in bindNameAndInfo. One is picked per process by
     * launchCount modulo the array length, so with five entries a launchCount of 7 shows index 2.
     */
    private static final int sTipIds[] = new int[]{
            StringResourceIds.kM,
            StringResourceIds.lM,
            StringResourceIds.mM,
            StringResourceIds.nM,
            StringResourceIds.oM,
    };

    /**
     * Backing list. An item's index here is its adapter position, and every click handler reads
     * items.get(getAdapterPosition()). During a diffed updateItems this same object is the
     * DiffCallback's old list, so it must stay unchanged until calculateDiff returns.
     */
    private final List<ListItemInfo> items = new ArrayList<>();
    private final Context context;
    /**
     * Fixed at construction and read by several holders. Device placeholders come from the wrapper
     * instead of fixed mipmaps, the overlay banner can get the lower 204 background target, and
     * the search row is repadded and recoloured.
     */
    private final boolean useDeviceThumb;
    /**
     * May be null until setListener runs. Every dispatch in the holders checks it first, so events
     * that arrive before then are dropped.
     */
    private ListItemCallback listener;
    /**
     * Created by the first AdViewHolder and shared by all of them. It maps an adapter position to
     * the millisecond time, as a string, of the first bindAds at that position; later binds at the
     * same position leave the entry as it is.
     */
    private ConcurrentHashMap<Integer, String> adShowTimes;

    /**
     * The native ad holder most recently attached to the window, cleared when that same holder
     * detaches. dismissNativeAd and loadNativeAd act only through it and do nothing while it is
     * null.
     */
    private NativeAdViewHolder nativeAdViewHolder;
    /**
     * False only while the search field holds focus, as set by SearchViewHolder.inputFocusChange;
     * canFocus returns it.
     */
    private boolean notFocused = true;
    /**
     * One shared header item of view type 16. It is built on first need and reused, so hasHeader,
     * addHeader and updateItems all see the same instance.
     */
    private ListItemInfo headerInfo;
    /**
     * Set by addHeader and never cleared here. While it is true, updateItems puts the header at
     * the front of every new list it receives.
     */
    private boolean headerAdded;

    /** {@link #updateLaunchCount()} */
    private static long launchCount = -1;

    /**
     * Both arguments are kept for the holders. The constructor also advances the persisted launch
     * counter, but because launchCount is static, only the first adapter created in a process
     * actually does so.
     */
    public X35DeviceListAdapter(@NonNull Context context, boolean useDeviceThumb) {
        this.context = context;
        this.useDeviceThumb = useDeviceThumb;
        updateLaunchCount();
    }

    /**
     * Builds the header item lazily, so its view type is set before it is inserted anywhere.
     * Repeat calls return without change.
     */
    private void ensureHeaderInfo() {
        if (headerInfo == null) {
            headerInfo = new ListItemInfo();
            headerInfo.setViewType(16);
        }
    }

    /**
     * Queried by the ScrollTextView and text switcher instances that the holders register; it
     * returns true unless the search field has focus.
     */
    @Override
    public boolean canFocus() {
        return notFocused;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the type stored on the item itself. onCreateViewHolder turns that number into a
     * holder, so an item's type must fit the class it is cast to in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Marks the header as wanted, then inserts it at 0 unless the first item already has type 16.
     * For items [A, B] the list becomes [header, A, B], with one insert notified at 0; a second
     * call finds the header and changes nothing.
     */
    public void addHeader() {
        headerAdded = true;
        if (items.isEmpty()) {
            ensureHeaderInfo();
            items.add(headerInfo);
            notifyItemInserted(0);
        } else if (items.get(0).getViewType() != 16) {
            ensureHeaderInfo();
            items.add(0, headerInfo);
            notifyItemInserted(0);
        }
    }

    /**
     * Appends. insertItem's clamping makes items.size() a valid position, and a header at 0 is
     * unaffected.
     */
    public void addItem(@NonNull ListItemInfo info) {
        insertItem(info, items.size());
    }

    /**
     * Out-of-range positions are clamped into [0, size] rather than rejected. With items [header,
     * A, B], insertItem(X, -5) clamps to 0 and is then moved to 1, giving [header, X, A, B];
     * insertItem(X, 10) clamps to 3 and appends.
     */
    public void insertItem(@NonNull ListItemInfo info, int position) {
        if (position < 0) {
            position = 0;
        } else if (position > items.size()) {
            position = items.size();
        }
        // Keeps a present header in front, since nothing may be inserted ahead of it.
        if (position == 0 && hasHeader()) {
            position += 1;
        }
        items.add(position, info);
        notifyItemInserted(position);
    }

    /**
     * Only four holder kinds bind per position. The search, add, teach, empty and header holders
     * get all their state in their constructors. The CommonDevViewHolder test also covers its
     * single, lens-linkage and NVR subclasses.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommonDevViewHolder) {
            // Items bound to a device holder must be DeviceWrapper instances. Any other
            // ListItemInfo carrying a device view type throws ClassCastException here.
            DeviceWrapper wrapper = (DeviceWrapper) items.get(position);
            ((CommonDevViewHolder) holder).bindWrapper(wrapper);
        } else if (holder instanceof TuyaDevViewHolder) {
            DeviceWrapper wrapper = (DeviceWrapper) items.get(position);
            ((TuyaDevViewHolder) holder).bindWrapper(wrapper);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bindAds(items.get(position));
        } else if (holder instanceof NativeAdViewHolder) {
            ((NativeAdViewHolder) holder).bindAdView(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps stored view types to holders and layouts. Every device row inflates the same outer
        // layout R.layout.J4, and the multi-thumbnail subclasses swap their own grid in. Any type
        // not listed, such as 5 or 8, gets the plain CommonDevViewHolder.
        switch (viewType) {
            case 0: {
                View singleView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.J4, parent, false);
                return new SingleDevDevViewHolder(singleView);
            }
            case 14: {
                View searchView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.k5, parent, false);
                return new SearchViewHolder(searchView);
            }
            case 9: {
                View searchView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.H4, parent, false);
                return new AddDevViewHolder(searchView);
            }
            case 15: {
                View searchView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.P4, parent, false);
                return new TeachViewHolder(searchView);
            }
            // Type 18 is the empty placeholder row, whose height is derived from its width.
            case 18:
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.K4, parent, false);
                return new EmptyViewHolder(emptyView);
            // Type 10 rows bind an ADInfo as a paged banner; type 13 rows host a native ad view.
            case 10:
                View adView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.M2, parent, false);
                return new AdViewHolder(adView);
            case 13:
                View nativeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.f5, parent, false);
                return new NativeAdViewHolder(nativeView);
            case 12: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.Z4, parent, false);
                return new TuyaDevViewHolder(view);
            }
            // Types 1, 2, 3, 4, 7 and 6 pick holders with 4, 6, 8, 9, 12 and 16 thumbnail views,
            // each one adding to the previous holder's thumbnails.
            case 1:
                View nvr4View = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.J4, parent, false);
                return new NVR4DevDevViewHolder(nvr4View);
            case 2:
                View enr6View = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.J4, parent, false);
                return new NVR6DevDevViewHolder(enr6View);
            case 3:
                View nvr8View = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.J4, parent, false);
                return new NVR8DevDevViewHolder(nvr8View);
            case 4:
                View nvr9View = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.J4, parent, false);
                return new NVR9DevDevViewHolder(nvr9View);
            case 7:
                View nvr12View = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.J4, parent, false);
                return new NVR12DevDevViewHolder(nvr12View);
            case 6:
                View nvr16View = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.J4, parent, false);
                return new NVR16DevDevViewHolder(nvr16View);
            // Types 16 and 17 build the same header holder from the same layout, both with
            // needClear false.
            case 16: {
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.d5, parent, false);
                return new HeaderViewHolder(header, false);
            }
            case 17: {
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.d5, parent, false);
                return new HeaderViewHolder(header, false);
            }
            // Type 19 is a two-thumbnail row for lens-linkage devices.
            case 19: {
                View linkageView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.J4, parent, false);
                return new LensLinkageViewHolder(linkageView);
            }
            default:
                View commonView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.J4, parent, false);
                return new CommonDevViewHolder(commonView);
        }
    }

    /**
     * Runs every time any row enters the window, not only at its first bind.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof NativeAdViewHolder) {
            // Remembers the native ad holder so the public ad methods can reach it without a
            // position lookup.
            nativeAdViewHolder = (NativeAdViewHolder) holder;
        }
        // NO_POSITION (-1) is returned while the holder's position is unknown, for example during
        // a pending data change; the callback is skipped then.
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        // Each row that comes on screen is reported to the listener through onItemClick with the
        // item and its position. DiffCallback makes the same call for device items while diffing.
        if (listener != null) {
            listener.onItemClick(items.get(position), position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only the stored holder is forgotten; detaching any other native ad holder leaves the
        // reference in place.
        if (holder.equals(nativeAdViewHolder)) {
            nativeAdViewHolder = null;
        }
    }

    /**
     * Forwards the flag as tryDismissAd's force argument to the attached native ad holder. It
     * returns false when no such holder is attached.
     */
    public boolean dismissNativeAd(boolean dpr) {
        if (nativeAdViewHolder != null) {
            return nativeAdViewHolder.tryDismissAd(dpr);
        } else {
            return false;
        }
    }

    /**
     * Bounds-checked read for callers outside the adapter. It returns null instead of throwing for
     * a position below 0 or at or past the end.
     */
    @Nullable
    public ListItemInfo getItemAt(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Counts the items whose stored view type equals the argument. The header is included when
     * asked for type 16, and an empty list gives 0.
     */
    public int countViewType(int viewType) {
        int n = 0;
        for (ListItemInfo info : items) {
            if (viewType == info.getViewType()) {
                n++;
            }
        }
        return n;
    }

    /**
     * True only when the list is non-empty and index 0 holds a type-16 item, whether or not
     * addHeader was called.
     */
    public boolean hasHeader() {
        return !items.isEmpty() && items.get(0).getViewType() == 16;
    }

    /**
     * Reads the counter once per process: launchCount stays -1 only until the first call, so later
     * adapters skip the block. A stored -1, the default when nothing is saved, is read as 0. The
     * first process therefore uses 0 and saves 1, and the next uses 1 and saves 2.
     */
    protected void updateLaunchCount() {
        if (launchCount < 0) {
            launchCount = HabitPrefs.getDeviceListItemShowCloudIndex(-1);
            if (launchCount == -1) {
                launchCount = 0;
            }
            // Saves the value the next process will read, so each process start moves the tip
            // rotation in bindNameAndInfo forward by one.
            HabitPrefs.setDeviceListItemShowCloudIndex(launchCount + 1);
        }
    }

    /**
     * Starts the native ad load only through the currently attached holder. With none attached the
     * call does nothing, so it must be made again once the ad row is on screen.
     */
    public void loadNativeAd(@NonNull RecyclerView recyclerView) {
        if (nativeAdViewHolder != null) {
            nativeAdViewHolder.loadAd(recyclerView);
        }
    }

    /**
     * With withCloud, the scan runs from the end, so the last match is taken first. Otherwise it
     * runs from the start. multiple=false stops after one match. The matches are taken out from
     * the last one up, so each removal notified is at the index the list still holds.
     */
    public void removeItemsByType(int viewType, boolean withCloud, boolean multiple) {
        List<Integer> indexList = new ArrayList<>();
        if (withCloud) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getViewType() == viewType) {
                    indexList.add(i);
                    if (!multiple) {
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getViewType() == viewType) {
                    indexList.add(i);
                    if (!multiple) {
                        break;
                    }
                }
            }
        }
        if (!indexList.isEmpty()) {
            // The backward scan already yields indices in descending order; the sort is what puts
            // the forward scan's indices into that order before anything is removed.
            Collections.sort(indexList, Collections.reverseOrder());
            for (Integer index : indexList) {
                // The (int) cast selects List.remove(int index). Passing the Integer itself would
                // call remove(Object) and look for an equal item instead.
                items.remove((int) index);
                notifyItemRemoved(index);
            }
        }
    }

    public void setListener(ListItemCallback listener) {
        this.listener = listener;
    }

    /** Takes one device's row out of the list. */
    public void removeDevice(@NonNull ListItemInfo itemInfo) {
        // Finds the row by equals, so an equal but distinct wrapper also matches. Only the first
        // match is removed, and an absent item leaves both the list and the notifications
        // untouched.
        int index = items.indexOf(itemInfo);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Rebinds one row found by equals. The empty-string payload marks the change as partial, which
     * lets the default item animator rebind the existing holder rather than animate between two
     * holders.
     */
    public void refreshItem(@NonNull ListItemInfo itemInfo) {
        int index = items.indexOf(itemInfo);
        if (index >= 0) {
            notifyItemChanged(index, "");
        }
    }

    /**
     * The caller's list is changed in place when a header is wanted, so it must be mutable. After
     * addHeader, a list [A, B] passed in becomes [header, A, B] and is copied into items.
     */
    public void updateItems(@NonNull List<ListItemInfo> newItems, boolean diff) {
        if (headerAdded) {
            if (newItems.isEmpty()) {
                ensureHeaderInfo();
                newItems.add(headerInfo);
            } else if (newItems.get(0).getViewType() != 16) {
                ensureHeaderInfo();
                newItems.add(0, headerInfo);
            }
        }
        if (diff) {
            // The diff must be computed before items is cleared, because the callback's old list
            // is this same items object; clearing it first would diff against an empty list.
            DiffCallback diffCallback = new DiffCallback(items, newItems);
            // The callback gets the listener so it can report device items that are rebound during
            // the comparison.
            diffCallback.setListener(listener);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

            items.clear();
            items.addAll(newItems);
            // Updates are dispatched only after items holds the new content, because the
            // notifications make RecyclerView bind from items.
            diffResult.dispatchUpdatesTo(this);
        } else {
            items.clear();
            items.addAll(newItems);
            // Without diff, every row is rebound and no item animations run.
            notifyDataSetChanged();
        }
    }

    /**
     * Lens-linkage row. It replaces the default thumbnail area with a two-image layout and adds
     * the two views in order, so bindThumbnail handles view 0 and view 1 in that order.
     */
    protected class LensLinkageViewHolder extends CommonDevViewHolder {
        JAImageView firstThumbView;
        JAImageView secondThumbView;

        public LensLinkageViewHolder(@NonNull View itemView) {
            super(itemView);

            // The outer layout provides one thumbnail container, which is emptied before the
            // specialized layout is inflated into it.
            mThumbnailContentLl.removeAllViews();
            // With a root given, View.inflate attaches the layout to mThumbnailContentLl and
            // returns that root, so the lookups below search the whole container.
            View view = View.inflate(itemView.getContext(), R.layout.R4, mThumbnailContentLl);
            firstThumbView = view.findViewById(R.id.kx);
            secondThumbView = view.findViewById(R.id.lx);
            thumbViews.add(firstThumbView);
            thumbViews.add(secondThumbView);
        }
    }

    /**
     * Sixteen thumbnails: the twelve of its parent plus four more. It keeps the parent's channel
     * icons.
     */
    protected class NVR16DevDevViewHolder extends NVR12DevDevViewHolder {
        public NVR16DevDevViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Called from the NVR4 constructor. Calling super first adds the earlier views before
         * these, so index i in thumbViews stays thumbnail i.
         */
        @Override
        protected void bindThumbViews(@NonNull View itemView) {
            super.bindThumbViews(itemView);
            thumbViews.add(itemView.findViewById(R.id.gx));
            thumbViews.add(itemView.findViewById(R.id.hx));
            thumbViews.add(itemView.findViewById(R.id.ix));
            thumbViews.add(itemView.findViewById(R.id.jx));
        }

        @Override
        protected int getLayoutId() {
            return R.layout.T4;
        }
    }

    /**
     * Twelve thumbnails and up to ten channel icons. It adds three thumbnails and two icons to
     * what the nine-view parent collected.
     */
    protected class NVR12DevDevViewHolder extends NVR9DevDevViewHolder {
        public NVR12DevDevViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void bindThumbViews(@NonNull View itemView) {
            super.bindThumbViews(itemView);
            thumbViews.add(itemView.findViewById(R.id.dx));
            thumbViews.add(itemView.findViewById(R.id.ex));
            thumbViews.add(itemView.findViewById(R.id.fx));

            {
                // Icons missing from the layout are skipped, so channelIcons can be shorter than
                // the channel count; in that case NVR4DevDevViewHolder.bindWrapper shows none of
                // them.
                ImageView icon = itemView.findViewById(R.id.Il);
                if (icon != null) {
                    channelIcons.add(icon);
                }
            }
            {
                ImageView icon = itemView.findViewById(R.id.zl);
                if (icon != null) {
                    channelIcons.add(icon);
                }
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.S4;
        }
    }

    /**
     * Nine thumbnails: one more than the eight-view parent, and no new icons.
     */
    protected class NVR9DevDevViewHolder extends NVR8DevDevViewHolder {
        public NVR9DevDevViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void bindThumbViews(@NonNull View itemView) {
            super.bindThumbViews(itemView);
            thumbViews.add(itemView.findViewById(R.id.sx));
        }

        @Override
        protected int getLayoutId() {
            return R.layout.X4;
        }
    }

    /**
     * Eight thumbnails and up to eight channel icons. It adds two thumbnails and four icons to the
     * six-view parent.
     */
    protected class NVR8DevDevViewHolder extends NVR6DevDevViewHolder {
        public NVR8DevDevViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void bindThumbViews(@NonNull View itemView) {
            super.bindThumbViews(itemView);
            thumbViews.add(itemView.findViewById(R.id.qx));
            thumbViews.add(itemView.findViewById(R.id.rx));

            {
                ImageView icon = itemView.findViewById(R.id.El);
                if (icon != null) {
                    channelIcons.add(icon);
                }
            }
            {
                ImageView icon = itemView.findViewById(R.id.Fl);
                if (icon != null) {
                    channelIcons.add(icon);
                }
            }
            {
                ImageView icon = itemView.findViewById(R.id.Gl);
                if (icon != null) {
                    channelIcons.add(icon);
                }
            }
            {
                ImageView icon = itemView.findViewById(R.id.Hl);
                if (icon != null) {
                    channelIcons.add(icon);
                }
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.W4;
        }
    }

    /**
     * Six thumbnails: two more than the four-view base, keeping its four icons.
     */
    protected class NVR6DevDevViewHolder extends NVR4DevDevViewHolder {
        public NVR6DevDevViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void bindThumbViews(@NonNull View itemView) {
            super.bindThumbViews(itemView);
            thumbViews.add(itemView.findViewById(R.id.ox));
            thumbViews.add(itemView.findViewById(R.id.px));
        }

        @Override
        protected int getLayoutId() {
            return R.layout.V4;
        }
    }

    /**
     * Base of the multi-thumbnail chain. Its constructor inflates getLayoutId() into the thumbnail
     * container and calls bindThumbViews; subclasses override both, and each level adds only its
     * own views after calling super.
     */
    protected class NVR4DevDevViewHolder extends CommonDevViewHolder {
        /**
         * Initialised after the superclass constructor returns and before this constructor's body,
         * so it exists when bindThumbViews runs. Fields declared in subclasses would still be
         * unset at that point.
         */
        protected final List<ImageView> channelIcons = new ArrayList<>();

        public NVR4DevDevViewHolder(@NonNull View itemView) {
            super(itemView);

            mThumbnailContentLl.removeAllViews();
            // getLayoutId is a virtual call made from the constructor, so the subclass's layout is
            // the one inflated; an override must not read its own class's fields.
            View view = View.inflate(itemView.getContext(), getLayoutId(), mThumbnailContentLl);
            bindThumbViews(view);
        }

        /**
         * Channel icons act only for gateways. The tag holds the channel index set in bindWrapper,
         * and the event goes out through onItemChildLongClick with type 10 and that channel.
         */
        private void onChannelClick(View view) {
            int position = getAdapterPosition();
            DeviceWrapper wrapper = position >= 0 ? (DeviceWrapper) items.get(position) : null;
            if (wrapper == null || !wrapper.isGateway()) {
                return;
            }
            // Only icons set up in bindWrapper get this listener, and each of them had setTag(i)
            // called just before, so the cast finds an Integer.
            int channel = (int) view.getTag();
            if (channel >= 0 && listener != null) {
                listener.onItemChildLongClick(view, wrapper, position, channel, 10);
            }
        }

        /**
         * Order matters: index i in thumbViews is the channel index that bindThumbnail asks
         * ApiStartup for.
         */
        protected void bindThumbViews(@NonNull View itemView) {
            thumbViews.add(itemView.findViewById(R.id.kx));
            thumbViews.add(itemView.findViewById(R.id.lx));
            thumbViews.add(itemView.findViewById(R.id.mx));
            thumbViews.add(itemView.findViewById(R.id.nx));
            {
                ImageView icon = itemView.findViewById(R.id.Al);
                if (icon != null) {
                    channelIcons.add(icon);
                }
            }
            {
                ImageView icon = itemView.findViewById(R.id.Bl);
                if (icon != null) {
                    channelIcons.add(icon);
                }
            }
            {
                ImageView icon = itemView.findViewById(R.id.Cl);
                if (icon != null) {
                    channelIcons.add(icon);
                }
            }
            {
                ImageView icon = itemView.findViewById(R.id.Dl);
                if (icon != null) {
                    channelIcons.add(icon);
                }
            }
        }

        /**
         * Overridden by each subclass; the base uses the four-thumbnail layout.
         */
        @LayoutRes
        protected int getLayoutId() {
            return R.layout.U4;
        }

        /**
         * Runs the full common binding first, then shows one tappable icon for each channel whose
         * state is null or 0 and hides the rest.
         */
        @Override
        protected void bindWrapper(@NonNull DeviceWrapper wrapper) {
            super.bindWrapper(wrapper);

            // Layouts without channel icons skip the whole step.
            if (channelIcons.isEmpty()) {
                return;
            }
            // Icons appear only for a gateway in state w whose channel count equals the number of
            // icons found. Any other case falls to the final branch, which hides them all.
            if (wrapper.isGateway() && wrapper.getChannelCount() == channelIcons.size()
                    && wrapper.getConnectDescription() == StringResourceIds.w) {
                DeviceSettings settings = wrapper.getDevice().getChannelConfig();
                // Until the channel config is ready no channel states exist, so every icon is
                // hidden and loses its listener.
                if (!settings.isReady()) {
                    for (ImageView icon : channelIcons) {
                        if (icon.getVisibility() != View.GONE) {
                            icon.setVisibility(View.GONE);
                            icon.setOnClickListener(null);
                        }
                    }
                    return;
                }

                // Example: a four-channel gateway with states [0, null, 1, 0] shows icons 0, 1 and
                // 3, tags them 0, 1 and 3, and ends with count 3.
                int count = 0;
                for (int i = 0; i < channelIcons.size(); i++) {
                    Integer channelStatus = settings.getChannelState(i);
                    ImageView icon = channelIcons.get(i);
                    if (channelStatus == null || channelStatus == 0) {
                        if (icon.getVisibility() != View.VISIBLE) {
                            icon.setVisibility(View.VISIBLE);
                        }
                        icon.setTag(i);
                        icon.setOnClickListener(this::onChannelClick);
                        count += 1;
                    } else {
                        if (icon.getVisibility() != View.GONE) {
                            icon.setVisibility(View.GONE);
                        }
                        icon.setOnClickListener(null);
                    }
                }
                // When every channel has a visible icon, the large play button is hidden. In the
                // example above, count 3 differs from 4, so the play button stays as
                // bindDynamicArea left it.
                if (count == wrapper.getChannelCount() && mPlayIv.getVisibility() != View.GONE) {
                    mPlayIv.setVisibility(View.GONE);
                }
            } else {
                for (ImageView icon : channelIcons) {
                    if (icon.getVisibility() != View.GONE) {
                        icon.setVisibility(View.GONE);
                        icon.setOnClickListener(null);
                    }
                }
            }
        }
    }

    /**
     * Single-thumbnail row; its one view gets thumbnail index 0.
     */
    protected class SingleDevDevViewHolder extends CommonDevViewHolder {
        JAImageView thumbView;

        public SingleDevDevViewHolder(@NonNull View itemView) {
            super(itemView);

            mThumbnailContentLl.removeAllViews();
            View view = View.inflate(itemView.getContext(), R.layout.Y4, mThumbnailContentLl);
            thumbView = view.findViewById(R.id.kx);
            thumbViews.add(thumbView);
        }
    }

    /**
     * Device row holder. bindWrapper rebuilds it from a DeviceWrapper in a fixed order, and most
     * setters compare with the current view state first, so rebinding an unchanged device does not
     * reset text, restart animations or reload images. Overlay views inside mDynamicFl are found
     * by id, inflated on demand, and kept only if their id is added to visibleIds during the same
     * bind.
     */
    protected class CommonDevViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set by bindThumbnail when any thumbnail view has stored thumbnail info. bindDynamicArea
         * reads it later in the same bind to choose the overlay background alpha.
         */
        private boolean hasThumbnail;
        private int iotState = 0;  //0.不显示 1.4G流量提示 2.云存储试用提示
        @BindView(5230)
        ImageView mApIv;
        @BindView(9121)
        LinearLayout mThumbnailContentLl;
        protected final List<JAImageView> thumbViews = new ArrayList<>();
        @BindView(6334)
        FrameLayout mDynamicFl;
        @BindView(7488)
        FrameLayout mMajorFl;
        @BindView(7739)
        ScrollTextView mMessageTv;
        @BindView(9973)
        ScrollTextView mMoreTv;
        @BindView(7861)
        TextView mNameTv;
        @BindView(8308)
        ScrollTextView mPlaybackTv;
        @BindView(8246)
        ImageView mPlayIv;
        @BindView(6811)
        TextView mIdTv;
        @BindView(8801)
        ScrollTextView mSettingTv;
        @BindView(8775)
        ImageView mServiceIv;
        @BindView(7718)
        LinearLayout mMenuRootLl;
        @BindView(8815)
        ScrollTextView mShareTv;
        @BindView(8917)
        ScrollTextView mStateTv;
        @BindView(7716)
        ImageView mMenuIv;
        @BindView(5582)
        ScrollTextView mCloudTv;
        @BindView(5585)
        ScrollTextView mCloudVideoTv;

        /**
         * Ids of the mDynamicFl children to keep for the current bind. It is cleared at the start
         * of bindWrapper, filled by the tip and banner helpers, and used by bindDynamicArea to
         * remove every other child.
         */
        private final List<Integer> visibleIds;

        /**
         * Binds the views, registers the focus callback, and schedules the main area's height to
         * follow its width once the row has been laid out.
         */
        public CommonDevViewHolder(@NonNull View itemView) {
            super(itemView);

            // ButterKnife must bind before the fields below are used. This call sets every
            // @BindView field, including the ones declared further down.
            ButterKnife.bind(this, itemView);
            visibleIds = new ArrayList<>();

            mStateTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mCloudTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mMessageTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mShareTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mPlaybackTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mMoreTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mCloudVideoTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mSettingTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mIot4GUseInfoContentTv.setNeedFocusCallBack(X35DeviceListAdapter.this);

            // Width is 0 until the first layout pass, so the check reposts itself every 15 ms
            // until the frame has a width, then fixes the height once.
            Runnable checkSize = new Runnable() {
                @Override
                public void run() {
                    if (mMajorFl.getWidth() > 0) {
                        adjustMajorHeight();
                    } else {
                        mMajorFl.postDelayed(this, 15);
                    }
                }
            };
            mMajorFl.post(checkSize);
        }

        /**
         * Starts the background alpha animator that bindDynamicArea stored under tag Ja. The tag
         * is read when the post runs, so if a newer animator has replaced it by then, the newer
         * one is started.
         */
        private void startBackgroundAnim() {
            Object object = mDynamicFl.getTag(R.id.Ja);
            if (object instanceof ObjectAnimator) {
                ((ObjectAnimator) object).start();
            }
        }

        /**
         * Does the same as startBackgroundAnim for the whole-overlay alpha animator stored under
         * tag Ia.
         */
        private void startOverlayAnim() {
            Object object = mDynamicFl.getTag(R.id.Ia);
            if (object instanceof ObjectAnimator) {
                ((ObjectAnimator) object).start();
            }
        }

        /**
         * Click target of the upgrade tip; reports action type 14.
         */
        private void onActionClick(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 14);
            }
        }

        /**
         * Cloud button: type 15. The handlers in this holder share one pattern, firing only with a
         * known position and a listener, and differ only in the type number they send.
         */
        @OnClick(5582)
        public void clickCloud(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 15);
            }
        }

        /**
         * Cloud video button, which bindNameAndInfo shows only in LieJu style: type 21.
         */
        @OnClick(5585)
        public void clickCloudVideo(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 21);
            }
        }

        /**
         * The main frame's height follows its width at a ratio of 1.755, plus 0.05 before
         * truncation: a width of 1080 px gives 615.38 + 0.05, truncated to 615 px. A zero or
         * negative result leaves the layout as inflated.
         */
        private void adjustMajorHeight() {
            if (mMajorFl != null && mMajorFl.getWidth() > 0) {
                // 获得宽度
                int width = mMajorFl.getWidth();
                // 按宽高比例获得高度，并加上0.05的偏移
                int height = (int) (width / 1.755f + 0.05f);
                //最小也得显示出高度来
                if (height <= 0) {
                    return;
                }
                // 更新布局
                ViewGroup.LayoutParams lp = mMajorFl.getLayoutParams();
                if (lp != null) {
                    lp.height = height;
                    mMajorFl.setLayoutParams(lp);
                }
            }
        }

        /**
         * Main thumbnail area: type 1.
         */
        @OnClick(7488)
        public void clickMajor(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 1);
            }
        }

        /**
         * Both the menu icon and the LieJu-style more text report type 2.
         */
        @OnClick({7716, 9973})
        public void clickMenu(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 2);
            }
        }

        /**
         * Message button: type 6. bindActionButtons can disable it.
         */
        @OnClick(7739)
        public void clickMessage(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 6);
            }
        }

        @OnClick(8308)
        public void clickPlayback(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 7);
            }
        }

        @OnClick(8775)
        public void clickService(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 17);
            }
        }

        @OnClick(8801)
        public void clickSetting(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 8);
            }
        }

        @OnClick(8815)
        public void clickShare(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 5);
            }
        }

        /**
         * Views of the trial strip below the name, filled in bindNameAndInfo. What a tap on them
         * reports depends on iotState.
         */
        @BindView(6899)
        ConstraintLayout mIot4GUseInfoLayout;
        @BindView(6900)
        ImageView mIot4GUseInfoActionIv;
        @BindView(6901)
        TextView mIot4GUseInfoActionTv;
        @BindView(6902)
        ScrollTextView mIot4GUseInfoContentTv;
        @BindView(6903)
        View mIot4GUseInfoDeView;
        @BindView(6904)
        ImageView mIot4GUseInfoTitleIv;
        @BindView(6905)
        TextView mIot4GUseInfoTitleTv;

        /**
         * A tap on the strip reports type 24 in iotState 1 and type 26 in iotState 2. With the
         * strip hidden (state 0), nothing is sent.
         */
        @OnClick(6899)
        public void clickIotInfo(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                switch (iotState) {
                    case 1:
                        listener.onItemChildClick(view, items.get(position), position, 24);
                        break;
                    case 2:
                        listener.onItemChildClick(view, items.get(position), position, 26);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * The action icon and text report type 25 in state 1, but in state 2 they send the same
         * type 26 as the strip itself.
         */
        @OnClick({6900, 6901})
        public void clickIotRe(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                switch (iotState) {
                    case 1:
                        listener.onItemChildClick(view, items.get(position), position, 25);
                        break;
                    case 2:
                        listener.onItemChildClick(view, items.get(position), position, 26);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Returns the first entry of the LTE feature list, or null when the wrapper or its info is
         * missing or the list is null or empty. A non-null result switches the LTE banner to its
         * clickable form.
         */
        private String getFirstLteText(DeviceWrapper wrapper) {
            if (wrapper == null || wrapper.getInfo() == null) {
                return null;
            }
            List<String> iccidList = wrapper.getLTE().getFeatureList();
            if (iccidList == null) {
                return null;
            }
            if (iccidList.size() > 0) {
                return iccidList.get(0);
            }
            return null;
        }

        /**
         * 是否显示云存储试用提示
         */
        private boolean shouldShowTrialTip(DeviceWrapper wrapper) {
            // Decides whether the rotating cloud-trial tip shows, and as a side effect writes the
            // last-shown time through HabitPrefs. The rules below run in order, and the first one
            // that returns decides.
            CloudService cloudService = wrapper.getCloud();
            // LTE devices never get this tip; bindNameAndInfo gives them the LTE trial strip
            // instead.
            if (wrapper.getLTE().isSupport()) {
                return false;
            }
            // Groups, shared devices, multi-channel devices, devices without cloud support and
            // devices whose service at index 0 is active are excluded.
            if (wrapper.isGroup()
                    || wrapper.isFromShare()
                    || wrapper.getChannelCount() != 1
                    || !cloudService.isSupport()
                    || cloudService.isServiceActive(0)) {
                return false;
            }
            // The time the device was added is read per UID, with -1 meaning unknown. Within 3
            // days (259,200,000 ms) of that time the tip shows.
            long current = System.currentTimeMillis();
            long enterTime = HabitPrefs.getDeviceAddTime(wrapper.getUID(), -1);
            // 添加后3天内
            if (enterTime != -1 && current - enterTime < 3 * 24 * 60 * 60 * 1000) {
                return true;
            }

            // After those three days, the tip is throttled by the last-shown time stored per UID,
            // which is -1 when none has been saved.
            long shownLastTime = HabitPrefs.getDeviceListItemShowCloud(wrapper.getUID(), -1);
            if (shownLastTime == -1) {
                if (enterTime != -1) {
                    // On the first check after the three days, the end of the three-day window is
                    // stored as the last-shown time. For a device added 12 days ago, t lies 9 days
                    // back; 9 days is more than 7, so the tip shows.
                    long t = enterTime + 3 * 24 * 60 * 60 * 1000;
                    HabitPrefs.setDeviceListItemShowCloud(wrapper.getUID(), t);
                    if (current - t > 7 * 24 * 60 * 60 * 1000
                            || TimeUtils2.getDayDiff(t)
                            > TimeUtils2.getDayDiff(current)) {
                        return true;
                    }
                } else {
                    // When the added time is unknown, the tip shows now and the app start time is
                    // saved if AppFlags has one, so the rest of this launch matches the next
                    // branch.
                    if (AppFlags.appStartTime > 0) {
                        HabitPrefs.setDeviceListItemShowCloud(wrapper.getUID(), AppFlags.appStartTime);
                    }
                    return true;
                }
            } else {
                // A saved value equal to this launch's start time means the tip was already chosen
                // in this launch, so it keeps showing for the whole launch.
                if (shownLastTime == AppFlags.appStartTime) {
                    return true;
                }
                // Otherwise the tip shows again once more than 7 days have passed, or when the
                // getDayDiff comparison between the saved time and now holds, and the launch time
                // is saved. If neither holds, it stays hidden.
                if (current - shownLastTime > 7 * 24 * 60 * 60 * 1000
                        || TimeUtils2.getDayDiff(shownLastTime)
                        > TimeUtils2.getDayDiff(current)) {
                    if (AppFlags.appStartTime > 0) {
                        HabitPrefs.setDeviceListItemShowCloud(wrapper.getUID(), AppFlags.appStartTime);
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Applies only to single-channel devices. It prefers the network type from the channel
         * config, falls back to the config store's path, and writes a found network type into the
         * store's title. Multi-channel devices get an empty string, and an exception leaves
         * whatever had been found before it.
         */
        private String resolveDeviceName(DeviceWrapper wrapper) {
            String nickname = "";
            if (wrapper.getChannelCount() == 1) {
                try {
                    DeviceSettings settings = wrapper.getDevice().getChannelConfig();
                    if (settings != null && settings.getNetworkType() != null) {
                        nickname = settings.getNetworkType();
                    }
                    if (TextUtils.isEmpty(nickname)) {
                        ConfigStore store = wrapper.getDisplay().getConfigStore();
                        if (store != null) {
                            nickname = store.getPath();
                        }
                    } else {
                        ConfigStore store = wrapper.getDisplay().getConfigStore();
                        if (store != null) {
                            store.setTitle(nickname);
                        }
                    }
                } catch (Exception ignore) {
                }
            }
            return nickname;
        }

        /**
         * Returns the iM string when the LTE service reports isDefault, otherwise an empty string;
         * a null wrapper also gives the empty string.
         */
        private String getLteStatusText(DeviceWrapper wrapper) {
            String desc = "";
            if (wrapper == null) {
                return desc;
            }
            if (wrapper.getLTE().isDefault()) {
                desc = X35DeviceListAdapter.this.context.getString(StringResourceIds.iM);
            }
            return desc;
        }

        /**
         * Changes the state label's visibility only when it differs from the current one.
         */
        private void setStateVisibility(int visibility, String uid) {
            if (mStateTv.getVisibility() != visibility) {
                mStateTv.setVisibility(visibility);
            }
        }

        /**
         * Null-safe visibility setter that acts only when the visibility changes.
         */
        private void setViewVisibility(int visibility, TextView view) {
            if (view != null) {
                if (view.getVisibility() != visibility) {
                    view.setVisibility(visibility);
                }
            }
        }

        /**
         * Returns one half of a thumbnail, top or bottom, at full width. For a 1280×720 image each
         * half is 1280×360. Index 0 takes rows 360 onward for ordinary dual-camera devices and
         * rows 0 to 359 for lens-linkage devices, and index 1 takes the other half.
         */
        private Bitmap cropBitmapHalf(Bitmap bitmap, int index, DeviceWrapper wrapper) {
            if (wrapper.isLensSupportLinkageDevice()) {
                return Bitmap.createBitmap(bitmap, 0, index == 0 ? 0 : bitmap.getHeight() / 2,
                        bitmap.getWidth(), bitmap.getHeight() / 2, new Matrix(), true);
            } else {
                return Bitmap.createBitmap(bitmap, 0, index == 0 ? bitmap.getHeight() / 2 : 0,
                        bitmap.getWidth(), bitmap.getHeight() / 2, new Matrix(), true);
            }
        }

        /**
         * 云存储到期提示
         *
         * @param wrapper
         * @param state
         */
        private void updateCloudTip(@NonNull DeviceWrapper wrapper, @StringRes int state) {
            // Applies only to single-channel devices with cloud support whose effective state is w
            // or Bn. Otherwise the tip's id is never listed, and bindDynamicArea removes any tip
            // left from an earlier bind.
            if (!wrapper.getCloud().isSupport()
                    || wrapper.getChannelCount() != 1
                    || !(state == StringResourceIds.w || state == StringResourceIds.Bn)) {
                return;
            }

            // Listed up front, then taken out again in the branches that decide no tip is needed.
            visibleIds.add(R.id.i3);

            View cloudTipView = null;
            // The tip is looked up by its root id among the overlay's direct children, so the
            // layout's root view must carry R.id.i3.
            for (int i = 0; i < mDynamicFl.getChildCount(); i++) {
                View child = mDynamicFl.getChildAt(i);
                if (child.getId() == R.id.i3) {
                    cloudTipView = child;
                    break;
                }
            }
            // With a root argument, View.inflate attaches the layout and returns mDynamicFl
            // itself, which is why the tip's views are then found with findViewById rather than
            // used directly.
            if (cloudTipView == null) {
                cloudTipView = View.inflate(X35DeviceListAdapter.this.context,
                        R.layout.I4, mDynamicFl);
            }
            LinearLayout rootView = cloudTipView.findViewById(R.id.i3);
            // Dual-camera devices get no background drawable on the tip; other devices get d0.
            rootView.setBackground(wrapper.isDualCameraDevice() ? null : X35DeviceListAdapter.this.context
                    .getResources().getDrawable(R.drawable.d0));
            rootView.setOnClickListener(this::onBannerClick);
            AutoVerticalTextSwitcher swi = cloudTipView.findViewById(R.id.g3);
            swi.setNeedFocusCallBack(X35DeviceListAdapter.this);
            TextView tipTv = cloudTipView.findViewById(R.id.j3);
            ImageView tipIconIv = cloudTipView.findViewById(R.id.h3);

            // A non-negative cloud state is used as an index into the device's camera list; a
            // negative one goes to the final branch.
            if (wrapper.getCloud().getCloudState() >= 0) {
                CameraInfo info = wrapper.getInfo()
                        .getCameralist().get(wrapper.getCloud().getCloudState());
                // getEndtime is in seconds and is scaled to milliseconds here; a positive
                // difference means the end time is still ahead.
                long diff = info.getEndtime() * 1000L
                        - System.currentTimeMillis();

                // 未过期
                if (diff > 0) {
                    int leftDays = wrapper.getCloud().getRemainingTime(0);
                    String format = String.format(X35DeviceListAdapter.this.context.getString(StringResourceIds.cM), "" + leftDays);

                    // With 1 to 10 days left, the switcher alternates the days text with the eM
                    // text; for example, leftDays 4 fills cM with "4". More than 10 days shows the
                    // fixed Ch text, and 0 or less drops the tip.
                    if (leftDays > 0 && leftDays <= 10) {
                        // Comparing with the switcher's first text keeps a rebind with the same
                        // day count from resetting the switcher.
                        if (!format.equals(swi.getTextSourceFirst())) {
                            swi.setVisibility(View.VISIBLE);
                            tipTv.setVisibility(View.GONE);
                            tipIconIv.setImageResource(R.mipmap.m0);
                            swi.setTextSource(
                                    new String[]{
                                            format,
                                            X35DeviceListAdapter.this.context.getString(StringResourceIds.eM)
                                    }
                            );
                            // The isScheduled check keeps rebinds from starting the switcher a
                            // second time.
                            if (!swi.isScheduled()) {
                                swi.start();
                            }
                        }
                    } else if (leftDays > 10) {
                        // The plain text variant is switched to only when its text differs from
                        // Ch.
                        if (!X35DeviceListAdapter.this.context.getString(StringResourceIds.Ch)
                                .equals(tipTv.getText().toString())) {
                            tipTv.setVisibility(View.VISIBLE);
                            swi.setVisibility(View.GONE);
                            tipIconIv.setImageResource(R.mipmap.n0);
                            tipTv.setText(StringResourceIds.Ch);
                        }
                    } else {
                        if (visibleIds.contains(R.id.i3)) {
                            visibleIds.remove((Integer) R.id.i3);
                        }
                    }
                }
                // 已过期
                else {
                    // After expiry the tip stays while -getCloudDays(0) is at most 7:
                    // getCloudDays(0) of -5 gives 5 and the tip shows, while -9 gives 9 and the
                    // tip is dropped.
                    if (-wrapper.getCloud().getCloudDays(0) <= 7) {
                        if (!X35DeviceListAdapter.this.context.getString(StringResourceIds.sw)
                                .equals(swi.getTextSourceFirst())) {
                            swi.setVisibility(View.VISIBLE);
                            tipTv.setVisibility(View.GONE);
                            tipIconIv.setImageResource(R.mipmap.l0);
                            swi.setTextSource(new String[]{
                                    X35DeviceListAdapter.this.context.getString(StringResourceIds.sw),
                                    X35DeviceListAdapter.this.context.getString(StringResourceIds.eM)
                            });
                            if (!swi.isScheduled()) {
                                swi.start();
                            }
                        }
                    } else {
                        if (visibleIds.contains(R.id.i3)) {
                            visibleIds.remove((Integer) R.id.i3);
                        }
                    }
                }

            } else {
                // Without a valid cloud state, the same expired rule and texts apply.
                if (-wrapper.getCloud().getCloudDays(0) <= 7) {
                    if (!X35DeviceListAdapter.this.context.getString(StringResourceIds.sw)
                            .equals(swi.getTextSourceFirst())) {
                        swi.setVisibility(View.VISIBLE);
                        tipTv.setVisibility(View.GONE);
                        tipIconIv.setImageResource(R.mipmap.l0);
                        swi.setTextSource(new String[]{
                                X35DeviceListAdapter.this.context.getString(StringResourceIds.sw),
                                X35DeviceListAdapter.this.context.getString(StringResourceIds.eM)
                        });
                        if (!swi.isScheduled()) {
                            swi.start();
                        }
                    }
                } else {
                    if (visibleIds.contains(R.id.i3)) {
                        visibleIds.remove((Integer) R.id.i3);
                    }
                }
            }
        }

        /**
         * Shows the status banner (id Ij) in the overlay, reusing it if it is already there. Title
         * Tj gets the LTE text handling; any other title is set only when its text changes. The
         * action text, when shown, reports actionClickType.
         */
        private void updateStatusBanner(DeviceWrapper wrapper, @DrawableRes int iconRes,
                                        @StringRes int titleRes, @StringRes int actionRes,
                                        int actionClickType, boolean showAction) {
            View rootView = null;
            for (int i = 0; i < mDynamicFl.getChildCount(); i++) {
                View child = mDynamicFl.getChildAt(i);
                if (child.getId() == R.id.Ij) {
                    rootView = child;
                    break;
                }
            }
            if (rootView == null) {
                rootView = View.inflate(X35DeviceListAdapter.this.context, R.layout.L4, mDynamicFl);
            }
            TextView titleTv = rootView.findViewById(R.id.em);
            ImageView iconIv = rootView.findViewById(R.id.Gx);
            iconIv.setImageResource(iconRes);
            // Tj is the one title whose text and click come from the LTE data rather than from the
            // resource alone.
            if (StringResourceIds.Tj == titleRes) {
                updateLteLinkText(wrapper, titleTv, titleRes, iconIv);
            } else {
                if (!X35DeviceListAdapter.this.context.getString(titleRes)
                        .equals(titleTv.getText().toString())) {
                    titleTv.setText(titleRes);
                }
            }

            TextView actionTv = rootView.findViewById(R.id.pb);
            if (showAction) {
                if (!X35DeviceListAdapter.this.context.getString(actionRes)
                        .equals(actionTv.getText().toString())) {
                    actionTv.setText(actionRes);
                }
                // The listener is set again on every bind so that it captures the current
                // actionClickType.
                actionTv.setOnClickListener(v -> notifyItemClick(actionClickType, v));
                actionTv.setVisibility(View.VISIBLE);
            } else {
                actionTv.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the hint bubble (id Pb) with the given text, an end margin and a background chosen
         * by layout direction, and reports actionClickType when tapped.
         */
        private void updateHintView(@StringRes int stringRes, int actionClickType, int rightOffsetDp) {
            View hintView = null;
            for (int i = 0; i < mDynamicFl.getChildCount(); i++) {
                View child = mDynamicFl.getChildAt(i);
                if (child.getId() == R.id.Pb) {
                    hintView = child;
                    break;
                }
            }
            if (hintView == null) {
                hintView = View.inflate(X35DeviceListAdapter.this.context, R.layout.M4, mDynamicFl);
            }
            TextView hintTv = hintView.findViewById(R.id.Pb);
            if (!X35DeviceListAdapter.this.context.getString(stringRes).equals(hintTv.getText().toString())) {
                hintTv.setText(stringRes);
            }

            // A positive rightOffsetDp is used as given, without density conversion. Zero or less
            // means 15 dp converted to pixels, which is 30 px at density 2.
            int rightOffset = rightOffsetDp > 0 ? rightOffsetDp :
                    DensityUtils.dp2px(hintTv.getContext(), 15);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) hintTv.getLayoutParams();
            if (marginLayoutParams != null && marginLayoutParams.getMarginEnd() != rightOffset) {
                marginLayoutParams.setMarginEnd(rightOffset);
                hintTv.setLayoutParams(marginLayoutParams);
            }

            // The view's tag records which background was last applied, so the drawable is swapped
            // only when the layout direction changes.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                if (!"rtl".equals((String) hintTv.getTag())) {
                    hintTv.setBackgroundResource(R.drawable.O);
                    hintTv.setTag("rtl");
                }
            } else {
                if (!"ltr".equals((String) hintTv.getTag())) {
                    hintTv.setBackgroundResource(R.drawable.N);
                    hintTv.setTag("ltr");
                }
            }
            hintTv.setOnClickListener(v -> notifyHintClick(actionClickType, v));
        }

        /**
         * Turns the LTE banner title into either plain text or a clickable line. Without a first
         * feature entry, the title and icon show as usual. With one, the icon and state text hide,
         * the title text moves into the Nb label, and the title becomes the Oo text, a space, and
         * the entry.
         */
        private void updateLteLinkText(DeviceWrapper wrapper, TextView tv,
                                       @StringRes int titleRes, ImageView iconIv) {
            if (tv == null) return;
            String spannableString = X35DeviceListAdapter.this.context.getString(titleRes);
            String desc = getLteStatusText(wrapper);
            // A non-empty LTE default description replaces the title text.
            if (!TextUtils.isEmpty(desc)) {
                spannableString = desc;
            }
            String iccid = getFirstLteText(wrapper);
            if (TextUtils.isEmpty(iccid)) {
                tv.setText(spannableString);
                iconIv.setVisibility(View.VISIBLE);
            } else {
                if (iconIv != null) {
                    iconIv.setVisibility(View.GONE);
                }
                setStateVisibility(View.GONE, wrapper.getUID());
                // Listing Nb keeps the label that updateStateLabel creates next from being removed
                // at the end of bindDynamicArea.
                visibleIds.add(R.id.Nb);

                updateStateLabel(spannableString, View.VISIBLE);

                String more = X35DeviceListAdapter.this.context.getString(StringResourceIds.Oo)
                        + " " + iccid;
                // The spans are rebuilt only when the full text changes.
                if (!more.equals(tv.getText().toString())) {
                    SpannableString ss = new SpannableString(more);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            int position = getAdapterPosition();
                            if (position >= 0 && listener != null) {
                                listener.onItemChildClick(widget,
                                        items.get(position), position, 23);
                            }
                        }
                    };
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ConvertUtils.sp2px(17));
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
                    // The clickable white part is the last 11 characters of the text, which end
                    // with the feature entry; a tap on it reports type 23. The whole text is 17
                    // sp.
                    ss.setSpan(clickableSpan, more.length() - 11, more.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ss.setSpan(colorSpan, more.length() - 11, more.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ss.setSpan(sizeSpan, 0, more.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tv.setText(ss);
                    // A ClickableSpan receives taps only when the TextView has a movement method
                    // that dispatches them.
                    tv.setMovementMethod(SpanMovementMethod.getInstance());
                }
            }
        }

        /**
         * 固件可升级提示
         */
        private void updateUpgradeTip(@NonNull DeviceWrapper wrapper, @StringRes int state) {
            // The upgrade tip needs state w, a ready channel config, and an upgrade status whose
            // display text equals the np string. Any other case returns before listing the tip's
            // id, so an old tip is removed.
            if (state != StringResourceIds.w) {
                return;
            }
            ChannelHost channelHost = wrapper.getDevice();
            DeviceSettings settings = channelHost.getChannelConfig();
            String upgradOk = X35DeviceListAdapter.this.context.getResources().getString(StringResourceIds.np);
            if (settings.isReady() && settings.getUpgradeStatus() != null) {
                String status = DeviceStateUtils.getUpgradeStatusText(X35DeviceListAdapter.this.context,
                        settings.getUpgradeStatus());
                if (status.equals(upgradOk)) {
                    visibleIds.add(R.id.Xw);
                } else {
                    return;
                }
            } else {
                return;
            }

            View tipView = null;
            for (int i = 0; i < mDynamicFl.getChildCount(); i++) {
                View child = mDynamicFl.getChildAt(i);
                if (child.getId() == R.id.Xw) {
                    tipView = child;
                    break;
                }
            }
            if (tipView == null) {
                tipView = View.inflate(X35DeviceListAdapter.this.context, R.layout.Q4, mDynamicFl);
            }
            TextView tipTv = tipView.findViewById(R.id.Xw);

            // A tap reports action type 14 through onActionClick.
            tipTv.setOnClickListener(this::onActionClick);

            // Uses the same direction-tag caching as updateHintView, with its own pair of
            // drawables.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                if (!"rtl".equals((String) tipTv.getTag())) {
                    tipTv.setBackgroundResource(R.drawable.M);
                    tipTv.setTag("rtl");
                }
            } else {
                if (!"ltr".equals((String) tipTv.getTag())) {
                    tipTv.setBackgroundResource(R.drawable.L);
                    tipTv.setTag("ltr");
                }
            }
        }

        /**
         * Shows or hides the Nb label beside the state text. GONE hides it and gives the state row
         * a 13 dp end padding; VISIBLE restyles it only when the text changes and sets that
         * padding to 0. The label view is created even when hidden, and it survives the bind only
         * if Nb is listed in visibleIds.
         */
        private void updateStateLabel(String label, int visibility) {
            View labelView = null;
            for (int i = 0; i < mDynamicFl.getChildCount(); i++) {
                View child = mDynamicFl.getChildAt(i);
                if (child.getId() == R.id.Nb) {
                    labelView = child;
                    break;
                }
            }
            if (labelView == null) {
                labelView = View.inflate(X35DeviceListAdapter.this.context, R.layout.N4, mDynamicFl);
            }
            TextView tv = labelView.findViewById(R.id.Nb);
            // Relies on the state text's parent being a LinearLayout; any other parent type throws
            // ClassCastException.
            LinearLayout iotStateRootLl = (LinearLayout) mStateTv.getParent();
            if (visibility == View.GONE) {
                tv.setVisibility(visibility);
                iotStateRootLl.setPaddingRelative(iotStateRootLl.getPaddingStart(),
                        iotStateRootLl.getPaddingTop(),
                        ConvertUtils.dp2px(13),
                        iotStateRootLl.getPaddingBottom());
            } else {
                setViewVisibility(View.VISIBLE, tv);
                if (!label.equals(tv.getText().toString())) {
                    tv.setText(label);
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            ResourcesCompat.getDrawable(X35DeviceListAdapter.this.context.getResources(),
                                    R.mipmap.A4, null),
                            null,
                            null,
                            null
                    );
                    tv.setHeight(ConvertUtils.dp2px(28));
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setPaddingRelative(
                            ConvertUtils.dp2px(10),
                            tv.getPaddingTop(),
                            ConvertUtils.dp2px(6),
                            tv.getPaddingBottom());
                    tv.setTextColor(X35DeviceListAdapter.this.context
                            .getResources().getColor(R.color.L0));
                    iotStateRootLl.setPaddingRelative(
                            iotStateRootLl.getPaddingStart(),
                            iotStateRootLl.getPaddingTop(),
                            0,
                            iotStateRootLl.getPaddingBottom());
                }
            }
        }

        /**
         * The cloud tip's root reports type 27.
         */
        private void onBannerClick(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view,
                        items.get(position), position, 27);
            }
        }

        /**
         * Both this method and notifyHintClick report the type given when the listener was set,
         * together with the item currently at the holder's position.
         */
        private void notifyItemClick(int actionClickType, View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view,
                        items.get(position), position, actionClickType);
            }
        }

        private void notifyHintClick(int actionClickType, View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view,
                        items.get(position), position, actionClickType);
            }
        }

        /**
         * 播放按钮渐变动画
         */
        private void startPlayAnimation() {
            // Starts the play button fade stored under tag Qp; bindDynamicArea posts this call.
            Object object = mPlayIv.getTag(R.id.Qp);
            if (object instanceof ObjectAnimator) {
                ((ObjectAnimator) object).start();
            }
        }

        /**
         * Sets the ID line and, only when the state text changes, the state icon and visibility. A
         * rebind in the same state leaves the visibility as an earlier bind set it.
         */
        protected void bindIdAndStatus(@NonNull DeviceWrapper wrapper) {
            String idText = X35DeviceListAdapter.this.context.getString(StringResourceIds.zv) + wrapper.getUID();
            if (!idText.equals(mIdTv.getText().toString())) {
                mIdTv.setText(idText);
            }
            int res = wrapper.getConnectDescription();

            // The state resource is compared by its text, so two states that share the same text
            // would not re-run the branch.
            if (!X35DeviceListAdapter.this.context.getString(res).equals(mStateTv.getText().toString())) {
                mStateTv.setText(res);

                if (wrapper.getConnectDescription() == StringResourceIds.w) {
                    setStateVisibility(View.GONE, wrapper.getUID());
                } else if (wrapper.getConnectDescription() == StringResourceIds.y) {
                    // State y gets a blinking icon: two frames of the same drawable, the second at
                    // alpha 0, each shown for 600 ms, looping.
                    Drawable shownFrame = ResourcesCompat.getDrawable(X35DeviceListAdapter.this.context
                            .getResources(), R.drawable.p, null);
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    animationDrawable.addFrame(shownFrame, 600);
                    Drawable hiddenFrame = ResourcesCompat.getDrawable(X35DeviceListAdapter.this.context
                            .getResources(), R.drawable.p, null);
                    hiddenFrame.setAlpha(0);
                    animationDrawable.addFrame(hiddenFrame, 600);
                    animationDrawable.setOneShot(false);
                    mStateTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            animationDrawable,
                            null,
                            null,
                            null
                    );
                    // Started by a post so that the animation begins after the drawable is
                    // attached to the view.
                    mStateTv.post(animationDrawable::start);

                    // 离线超过3天或原本在线时隐藏状态
                    int stateVisibility = View.VISIBLE;
                    // Visibility here follows the status helper's own description: the label is
                    // hidden for helper state w, and for helper state x once the offline time is
                    // more than 3 days (259,200,000 ms) old; otherwise it shows.
                    DeviceWrapper.DevStatusHelper statusHelper = wrapper.getDevStatusHelper();
                    if (StringResourceIds.x == statusHelper.descriptionId) {
                        long offlineTime = wrapper.getDevStatusHelper().offlineTime;
                        if (System.currentTimeMillis() - offlineTime > 3 * 24 * 60 * 60 * 1000) {
                            stateVisibility = View.GONE;
                        }
                    } else if (StringResourceIds.w == statusHelper.descriptionId) {
                        stateVisibility = View.GONE;
                    }
                    setStateVisibility(stateVisibility, wrapper.getUID());
                    // Hides any Nb label and restores the state row's end padding.
                    updateStateLabel("", View.GONE);
                } else if (wrapper.getConnectDescription() == StringResourceIds.Bn) {
                    setStateVisibility(View.GONE, wrapper.getUID());
                } else if (wrapper.getConnectDescription() == StringResourceIds.Ya) {
                    setStateVisibility(View.GONE, wrapper.getUID());
                } else {
                    // States other than w, y, Bn and Ya get the static q icon, with the label
                    // hidden as well.
                    Drawable d = ResourcesCompat.getDrawable(X35DeviceListAdapter.this.context
                            .getResources(), R.drawable.q, null);
                    mStateTv.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
                    setStateVisibility(View.GONE, wrapper.getUID());
                }
            }
        }

        /**
         * Order matters here. visibleIds must be empty before the helpers list ids. bindThumbnail
         * must set hasThumbnail before bindDynamicArea reads it. bindDynamicArea must run last,
         * because it removes the overlay children not listed by then and can override the state
         * label's visibility.
         */
        protected void bindWrapper(@NonNull DeviceWrapper wrapper) {
            this.visibleIds.clear();

            bindThumbnail(wrapper);

            bindNameAndInfo(wrapper);

            bindIdAndStatus(wrapper);

            bindActionButtons(wrapper);

            bindDynamicArea(wrapper);
        }

        /**
         * Decides the visibility, enabled state and alpha of the cloud, message, share, playback
         * and setting buttons; disabled buttons are shown at alpha 0.5.
         */
        protected void bindActionButtons(@NonNull DeviceWrapper wrapper) {
            int cloudVisibility = View.VISIBLE;
            PackageInfoSource lte = wrapper.getLTE();
            boolean lteSupport = lte.isSupport();
            boolean cloudServiceSupport = wrapper.getCloud().isSupport();

            // The cloud button hides when neither cloud nor LTE is supported, when HabitPrefs
            // disables the cloud store and the 4G option is 0, for shared devices without LTE, and
            // for devices flagged by isTutkDev, isTemporaryDev or isIPDDNSDev.
            if ((!cloudServiceSupport && !lteSupport)
                    || (!HabitPrefs.isEnableCloudStore() && HabitPrefs.getOit4G() == 0)
                    || wrapper.isFromShare() && !lteSupport
                    || wrapper.isTutkDev()
                    || wrapper.isTemporaryDev()
                    || wrapper.isIPDDNSDev()) {
                cloudVisibility = View.GONE;
            } else {
                int textId = StringResourceIds.HD;
                int drawableId = R.mipmap.G;

                boolean showLtePackage = false;

                // With LTE supported and the 4G option at 1, the button switches from the cloud
                // label and icon to the package ones.
                if (lte.isSupport() && HabitPrefs.getOit4G() == 1) {
                    showLtePackage = true;
                    textId = StringResourceIds.No;
                    drawableId = R.mipmap.E;
                }

                // The tag remembers the drawable id already applied, so the compound drawable is
                // replaced only when the choice changes.
                Integer iconId = (Integer) mCloudTv.getTag();
                if (iconId == null || iconId != drawableId) {
                    mCloudTv.setTag(drawableId);
                    mCloudTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            ResourcesCompat.getDrawable(X35DeviceListAdapter.this.context.getResources(), drawableId, null),
                            null,
                            null
                    );
                }

                if (!X35DeviceListAdapter.this.context.getString(textId)
                        .equals(mCloudTv.getText().toString())) {
                    mCloudTv.setText(textId);
                }

                // In LieJu style the button is kept only for the LTE package case.
                if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle() && !showLtePackage) {
                    cloudVisibility = View.GONE;
                }
            }
            if (mCloudTv.getVisibility() != cloudVisibility) {
                mCloudTv.setVisibility(cloudVisibility);
            }
            // A visible cloud button is always enabled at full alpha.
            if (cloudVisibility == View.VISIBLE) {
                if (!mCloudTv.isEnabled()) {
                    mCloudTv.setEnabled(true);
                }
                if (mCloudTv.getAlpha() != 1) {
                    mCloudTv.setAlpha(1);
                }
            }

            int messageVisibility = View.VISIBLE;
            if (wrapper.isCChipDevice()) {
                messageVisibility = View.GONE;
            }
            if (mMessageTv.getVisibility() != messageVisibility) {
                mMessageTv.setVisibility(messageVisibility);
            }
            if (messageVisibility == View.VISIBLE) {
                // Messages start enabled only for devices that have connected before and are not
                // temporary, IPDDNS or isTutkDev devices. The two checks below then override in
                // order, so isRenewable always has the last word.
                boolean enableMessage = !wrapper.isTemporaryDev()
                        && !wrapper.isIPDDNSDev()
                        && !wrapper.isTutkDev()
                        && wrapper.hasConnectedBefore();
                float a = 1f;
                if (!enableMessage) {
                    a = 0.5f;
                }
                if ((wrapper.getConnectDescription() == StringResourceIds.x && lte.isSleeping())) {
                    enableMessage = false;
                    a = 0.5f;
                }
                if ((lte.isRenewable())) {
                    enableMessage = true;
                    a = 1.0f;
                }
                if (mMessageTv.isEnabled() != enableMessage) {
                    mMessageTv.setEnabled(enableMessage);
                }
                if (mMessageTv.getAlpha() != a) {
                    mMessageTv.setAlpha(a);
                }

                // For single-channel devices with a ready config, the icon reflects the motion
                // setting, or the motion push setting when that is null, each read through
                // AsyncChain with false given to orElse. Multi-channel and not-ready devices count
                // as enabled.
                boolean enableAlarm = true;
                if (wrapper.getChannelCount() == 1) {
                    DeviceSettings settings = wrapper.getDevice().getChannelConfig();
                    if (settings.isReady()) {
                        if (settings.getMotionEnabled(false) != null) {
                            Boolean alarmValue = settings.getMotionEnabled(false);
                            enableAlarm = AsyncChain.of(alarmValue).orElse(false);
                        } else {
                            enableAlarm = AsyncChain.of(settings.getMotionPushEnabled(false)).orElse(false);
                        }
                    }
                }

                // Two tags cache the last unread count and alarm flag; the drawable is rebuilt
                // only when either one changes or has never been set.
                Integer msgCount = (Integer) mMessageTv.getTag();
                Boolean valid = (Boolean) mMessageTv.getTag(R.id.t);
                if (msgCount == null || valid == null
                        || wrapper.getAlarm().getUnreadCount() != msgCount
                        || valid != enableAlarm) {
                    mMessageTv.setTag(wrapper.getAlarm().getUnreadCount());
                    mMessageTv.setTag(R.id.t, enableAlarm);
                    // A positive unread count wraps the icon in ImageBadgeDrawable with colour P0
                    // and 10 dp offsets; a count of zero uses the plain icon.
                    Drawable d =
                            wrapper.getAlarm().getUnreadCount() > 0 ?
                                    new ImageBadgeDrawable(
                                            X35DeviceListAdapter.this.context,
                                            enableAlarm ? R.mipmap.F : R.mipmap.v)
                                    : ResourcesCompat.getDrawable(
                                    X35DeviceListAdapter.this.context.getResources(),
                                    enableAlarm ? R.mipmap.F : R.mipmap.v, null);
                    if (d instanceof ImageBadgeDrawable) {
                        ImageBadgeDrawable imgd = (ImageBadgeDrawable) d;
                        imgd.setBadgeColor(X35DeviceListAdapter.this.context
                                .getResources().getColor(R.color.P0));
                        imgd.setOffsetX(DensityUtils.dp2px(X35DeviceListAdapter.this.context, 10));
                        imgd.setOffsetY(DensityUtils.dp2px(X35DeviceListAdapter.this.context, 10));
                    }
                    mMessageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, d, null, null);
                }
            }

            // Share is hidden for shared and temporary devices.
            int shareVisibility = View.VISIBLE;
            if (wrapper.isFromShare()
                    || wrapper.isTemporaryDev()) {
                shareVisibility = View.GONE;
            }
            if (mShareTv.getVisibility() != shareVisibility) {
                mShareTv.setVisibility(shareVisibility);
            }
            if (shareVisibility == View.VISIBLE) {
                // Share is enabled only outside local mode, for devices with a negative port that
                // are not shared, isTutkDev or temporary. States y and x then disable it
                // regardless.
                boolean enableShare = !ApiManager
                        .peekInstance().isLocalMode()
                        && wrapper.getPort() < 0
                        && !wrapper.isFromShare()
                        && !wrapper.isTutkDev()
                        && !wrapper.isTemporaryDev();
                float a = 1f;
                if (!enableShare) {
                    a = 0.5f;
                }
                if (wrapper.getConnectDescription() == StringResourceIds.y
                        || wrapper.getConnectDescription() == StringResourceIds.x) {
                    enableShare = false;
                    a = 0.5f;
                }
                if (mShareTv.isEnabled() != enableShare) {
                    mShareTv.setEnabled(enableShare);
                }
                if (mShareTv.getAlpha() != a) {
                    mShareTv.setAlpha(a);
                }
            }

            // Playback is disabled only for devices without cloud support in state x or y.
            boolean playbackEntryEnable = true;
            float a = 1f;
            if (!wrapper.getCloud().isSupport()
                    && (wrapper.getConnectDescription() == StringResourceIds.x
                    || wrapper.getConnectDescription() == StringResourceIds.y)) {
                playbackEntryEnable = false;
                a = 0.5f;
            }
            if (mPlaybackTv.isEnabled() != playbackEntryEnable) {
                mPlaybackTv.setEnabled(playbackEntryEnable);
            }
            if (mPlaybackTv.getAlpha() != a) {
                mPlaybackTv.setAlpha(a);
            }
            // The setting button shows only in LieJu style.
            if (mSettingTv != null) {
                if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
                    mSettingTv.setVisibility(View.VISIBLE);
                } else {
                    mSettingTv.setVisibility(View.GONE);
                }
            }

            // Binocular devices hide playback; the enabled state set above is kept.
            if (wrapper.isBinocularDevice()) {
                mPlaybackTv.setVisibility(View.GONE);
            } else {
                mPlaybackTv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds the overlay for the effective state. It picks the tips, banner or hint that
         * apply, fades the play button and the overlay background, and drops overlay children that
         * are not listed in visibleIds.
         */
        protected void bindDynamicArea(@NonNull DeviceWrapper wrapper) {
            int stringRes, banRes = R.mipmap.H;
            // desc starts from the live state and is adjusted below. Most later branches use desc,
            // but the Ya checks read the live state.
            int desc = wrapper.getConnectDescription();
            // 离线预览的设备按在线处理
            if (StringResourceIds.w == wrapper.getDevStatusHelper().descriptionId
                    && wrapper.isDevOfflinePreview()
                    && StringResourceIds.x == desc) {
                // A status helper in w together with offline preview turns a live x into w.
                desc = StringResourceIds.w;
            }
            // 离线超过3天后仍在连接中的按离线处理
            if (StringResourceIds.x == wrapper.getDevStatusHelper().descriptionId) {
                long offlineTs = wrapper.getDevStatusHelper().offlineTime;
                if (System.currentTimeMillis() - offlineTs > 3 * 24 * 60 * 60 * 1000
                        && StringResourceIds.y == desc) {
                    // A helper in x for more than 3 days turns a live y into x: an offline time 4
                    // days ago with live state y gives x.
                    desc = StringResourceIds.x;
                }
            }

            // Set when a bound LTE trial has run out of data or time and the device name is empty
            // or "Gsm". It switches to the QJ banner and hides the play button.
            boolean developIot = false;
            PackageInfoSource lteService = wrapper.getLTE();
            if (!wrapper.isGroup() && lteService.isSupport()
                    && lteService.isBound()
                    && JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
                long dataUseStopTime = -1L;
                long dataUseDurationTime = -1L;
                int dataUseDurationFlow = -1;
                int dataUseUsedDuration = -1;
                long dataUseUsedFlow = -1L;
                // usedDays 2 reads the trial figures from the LTE service's own fields, and -1
                // reads them per UID from IOTOnTrialTipsTool. Any other value leaves them all at
                // -1, which fails the test below.
                if (lteService.getUsedDays() == 2) {
                    dataUseStopTime = lteService.getUpdateTime();
                    dataUseDurationTime = lteService.getExpireTime();
                    dataUseUsedDuration = (int) lteService.getOriginalPrice();
                    dataUseUsedFlow = lteService.getCreateTime();
                    dataUseDurationFlow = (int) lteService.getDiscountRate();
                } else if (lteService.getUsedDays() == -1) {
                    String uid = wrapper.getUID();
                    dataUseStopTime = IOTOnTrialTipsTool.getInstance().getStopTime2(uid);
                    dataUseDurationTime = IOTOnTrialTipsTool.getInstance().getPackageEndTimes2(uid);
                    dataUseDurationFlow = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
                    int sumFlow = IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
                    // The remaining amount is the total minus the used amount: a total of 500 with
                    // 500 used gives 0.
                    dataUseUsedDuration = dataUseDurationFlow - sumFlow;
                    dataUseUsedFlow = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
                }
                // 试用流量用完或试用时间到期
                if (dataUseDurationFlow > 0 ?
                        dataUseUsedDuration <= 0 && dataUseUsedFlow > 0
                        : dataUseStopTime > 0 && dataUseDurationTime > 0
                        && System.currentTimeMillis() / 1000 > dataUseStopTime) {

                    // Reached once the trial has run out. With a positive total, that means the
                    // remainder is 0 or less and a start time is known; otherwise stop and
                    // duration are both positive and the stop time, in seconds, has passed.
                    String deviceName = resolveDeviceName(wrapper);
                    if (!TextUtils.isEmpty(deviceName)) {
                        if ("Gsm".equals(deviceName)) {
                            developIot = true;
                        }
                    } else {
                        developIot = true;
                    }
                }
            }

            // The play button is wanted for w, Bn and y but never for binocular devices; later
            // branches can still turn it off.
            boolean needShowPlay = desc == StringResourceIds.w
                    || desc == StringResourceIds.Bn
                    || desc == StringResourceIds.y;
            if (wrapper.isBinocularDevice()) {
                needShowPlay = false;
            }
            // Both helpers list their own ids before the banner and hint steps below, and both
            // test desc rather than the live state.
            updateCloudTip(wrapper, desc);
            updateUpgradeTip(wrapper, desc);

            // Targets for the overlay background's alpha and for the overlay's own alpha (0 or 1);
            // they stay 0 unless a branch below sets them.
            int desiredBgAlpha = 0;
            int desiredDynamicAlpha = 0;
            // State x shows banner Kh with action Uj by default. Sleeping LTE takes precedence
            // over developIot, which in turn takes precedence over the price rules.
            if (desc == StringResourceIds.x) {
                stringRes = StringResourceIds.Kh;
                int btnRes = StringResourceIds.Uj;
                boolean showAction = true;

                if (lteService.isSleeping()) {
                    banRes = R.mipmap.J;
                    stringRes = StringResourceIds.zH;
                    showAction = false;
                } else if (developIot) {
                    // developIot also hides the play button and the state label.
                    banRes = R.mipmap.J;
                    stringRes = StringResourceIds.QJ;
                    needShowPlay = false;
                    setStateVisibility(View.GONE, wrapper.getUID());
                } else if (lteService.getPrice() > 0) {
                    // In the priced case, originalPrice counts as 0 for the listed price
                    // combination, when getAutoRenew is true, or when isRenewable.
                    float originalPrice = lteService.getOriginalPrice();
                    if ((originalPrice == 0.01f && lteService.getFinalPrice() == 0 && lteService.getPrice() == 0 && lteService.getDiscountRate() == 0.01f)
                            || lteService.getAutoRenew() != null && lteService.getAutoRenew() || lteService.isRenewable()) {
                        originalPrice = 0;
                    }
                    // A zero original price shows the LTE title Tj, whose text then comes from
                    // updateLteLinkText; the J icon is used only when there is no first feature
                    // entry.
                    if (originalPrice == 0) {
                        stringRes = StringResourceIds.Tj;
                        if (TextUtils.isEmpty(getFirstLteText(wrapper))) {
                            banRes = R.mipmap.J;
                        }
                        setStateVisibility(View.VISIBLE, wrapper.getUID());
                    } else if (originalPrice > 0.01f && lteService.getUsedDays() == 3) {
                        // A paid original price above 0.01 with usedDays 3 shows hl.
                        banRes = R.mipmap.J;
                        stringRes = StringResourceIds.hl;
                        setStateVisibility(View.VISIBLE, wrapper.getUID());
                    }
                    // An expired package with a positive end time overrides both cases above:
                    // title Lh with the J icon.
                    if (lteService.getEndTime() > 0 && lteService.isExpired()) {
                        banRes = R.mipmap.J;
                        stringRes = StringResourceIds.Lh;
                        setStateVisibility(View.VISIBLE, wrapper.getUID());
                    }
                }
                // Listing Ij keeps the banner through the cleanup below.
                visibleIds.add(R.id.Ij);
                // The action label is h9 only while the title is still the default Kh; the action
                // reports type 4.
                updateStatusBanner(wrapper, banRes, stringRes,
                        StringResourceIds.Kh == stringRes ?
                                StringResourceIds.h9 : btnRes,
                        4, showAction);
                desiredBgAlpha = 250;
            } else if (wrapper.getConnectDescription() == StringResourceIds.Ya) {
                stringRes = StringResourceIds.Ya;
                visibleIds.add(R.id.Ij);
                updateStatusBanner(wrapper, R.mipmap.I, stringRes,
                        StringResourceIds.Uj, 4, false);
                desiredBgAlpha = 300;
            } else {
                // In other states, developIot still shows the QJ banner with a type 4 action and
                // hides the play button.
                if (developIot) {
                    setStateVisibility(View.GONE, wrapper.getUID());
                    visibleIds.add(R.id.Ij);
                    updateStatusBanner(wrapper, R.mipmap.J, StringResourceIds.QJ,
                            StringResourceIds.Uj,
                            4, true);
                    needShowPlay = false;
                    desiredBgAlpha = 250;
                } else if (desc == StringResourceIds.w
                        && !wrapper.isCChipDeviceConnectFull()
                        && wrapper.getLTE().getFinalPrice() >= 0
                        && wrapper.getLTE().getPrice() > 0
                ) {
                    // A device in state w that is not CChip connect-full, with a non-negative
                    // final price and a positive price, may get the Zj hint of type 4.
                    float originalPrice = lteService.getOriginalPrice();
                    if ((originalPrice == 0.01f && lteService.getFinalPrice() == 0 && lteService.getPrice() == 0 && lteService.getDiscountRate() == 0.01f)) {
                        originalPrice = 0;
                    }
                    // The hint needs an inactive, non-trial package outside LYS style whose
                    // original price counts as 0.
                    if (!lteService.isActivated() && !lteService.isTrial() && !JAODMManager.mJAODMManager.getJaMe().isLYSStyle()
                            && originalPrice == 0) {
                        visibleIds.add(R.id.Pb);
                        updateHintView(StringResourceIds.Zj, 4, 0);
                    }
                }
            }

            // Only a change of play-button visibility starts a fade: the previous fade is
            // cancelled, a 1.5 s alpha animation to 1 or 0 is stored under tag Qp and posted, and
            // the visibility itself is set at once.
            if (mPlayIv.getVisibility() != (needShowPlay ? View.VISIBLE : View.GONE)) {
                Object object = mPlayIv.getTag(R.id.Qp);
                if (object instanceof ObjectAnimator) {
                    ((ObjectAnimator) object).cancel();
                }
                float currentValue = needShowPlay ? 1f : 0f;
                if (mPlayIv.getAlpha() != currentValue) {
                    ObjectAnimator playAnimator = ObjectAnimator
                            .ofFloat(mPlayIv, "alpha",
                                    mPlayIv.getAlpha(), currentValue);
                    playAnimator.setDuration(1500);
                    mPlayIv.setTag(R.id.Qp, playAnimator);
                    mPlayIv.post(this::startPlayAnimation);
                }
                mPlayIv.setVisibility(needShowPlay ? View.VISIBLE : View.GONE);
            }

            // 移除本次不需要显示的view
            for (int i = mDynamicFl.getChildCount() - 1; i >= 0; i--) {
                // Walks the children from the end so that removing one does not shift the ones
                // still to be checked.
                View child = mDynamicFl.getChildAt(i);
                if (!visibleIds.contains(child.getId())) {
                    mDynamicFl.removeView(child);
                }
            }

            // The overlay background must be null or a ColorDrawable. On the first bind, one is
            // created from colour l0 with alpha 0.
            ColorDrawable bgDrawable =
                    (ColorDrawable) mDynamicFl.getBackground();
            if (bgDrawable == null) {
                bgDrawable = new ColorDrawable(
                        X35DeviceListAdapter.this.context
                                .getResources().getColor(R.color.l0));
                bgDrawable.setAlpha(0);
                mDynamicFl.setBackground(bgDrawable);
            }

            // The stored alpha is divided by 0.8 and rounded before it is compared with the
            // target. A stored 200 becomes 250, which equals a target of 250, so no new animation
            // starts; a stored 204 becomes 255, which differs from a target of 204.
            int alpha = (int) Math.round(bgDrawable.getAlpha() / 0.8);

            // Any remaining overlay child sets the overlay's own target to 1; with no children it
            // fades to 0.
            if (mDynamicFl.getChildCount() != 0) {
                desiredDynamicAlpha = 1;

                if (visibleIds.contains(R.id.Ij)) {
                    // With the banner shown, a thumbnail, useDeviceThumb, or a CChip connect-full
                    // device in state w lowers the background target to 204. State Ya then sets
                    // 300 and a sleeping LTE sets 250, overriding that value.
                    if (hasThumbnail || useDeviceThumb
                            || desc == StringResourceIds.w
                            && wrapper.isCChipDeviceConnectFull()
                    ) {
                        desiredBgAlpha = 204;
                    }

                    if (wrapper.getConnectDescription() == StringResourceIds.Ya) {
                        desiredBgAlpha = 300;
                    } else if (wrapper.getLTE().isSleeping()) {
                        desiredBgAlpha = 250;
                    }
                }
            }

            // Any running background animation is cancelled first, so only the newest target is
            // animated.
            Object object = mDynamicFl.getTag(R.id.Ja);
            if (object instanceof ObjectAnimator) {
                ((ObjectAnimator) object).cancel();
            }
            // The new animator is stored under tag Ja and started by a post.
            if (alpha != desiredBgAlpha) {
                ObjectAnimator animator = ObjectAnimator.ofInt(
                        bgDrawable, "alpha", alpha, desiredBgAlpha);
                animator.setDuration(1500);
                mDynamicFl.setTag(R.id.Ja, animator);
                mDynamicFl.post(this::startBackgroundAnim);
            }

            // The same cancel-and-restart applies to the overlay's own alpha, stored under tag Ia.
            object = mDynamicFl.getTag(R.id.Ia);
            if (object instanceof ObjectAnimator) {
                ((ObjectAnimator) object).cancel();
            }
            if (mDynamicFl.getAlpha() != desiredDynamicAlpha) {
                ObjectAnimator bgAnimator = ObjectAnimator
                        .ofFloat(mDynamicFl, "alpha",
                                mDynamicFl.getAlpha(), desiredDynamicAlpha);
                bgAnimator.setDuration(1500);
                mDynamicFl.setTag(R.id.Ia, bgAnimator);
                mDynamicFl.post(this::startOverlayAnim);
            }
        }

        /**
         * 加载缩略图
         */
        protected void bindThumbnail(@NonNull DeviceWrapper wrapper) {
            // Loads one image per thumbnail view. The h5 tag on each view holds the key of what it
            // currently shows, either a placeholder type or a thumbnail path, and a view is
            // reloaded only when its key changes.
            int thumbPlaceholder = useDeviceThumb ? wrapper.getDefaultThumbId() : R.mipmap.Sa;
            String type = "default_online";
            // States w and Bn use the online placeholder and x and Ya the offline one; any other
            // state uses the offline one only when the last state was x or Ya.
            if (wrapper.getConnectDescription() == StringResourceIds.w
                    || wrapper.getConnectDescription() == StringResourceIds.Bn) {
                type = "default_online";
            } else {
                if (wrapper.getConnectDescription() == StringResourceIds.x
                        || wrapper.getConnectDescription() == StringResourceIds.Ya) {
                    thumbPlaceholder = useDeviceThumb ? wrapper.getDefaultThumbId() : R.mipmap.Ra;
                    type = "default_offline";
                } else {
                    if (wrapper.getLastConnectDescriptionId() != 0 &&
                            (wrapper.getLastConnectDescriptionId() == StringResourceIds.x
                                    || wrapper.getLastConnectDescriptionId() == StringResourceIds.Ya)) {
                        type = "default_offline";
                        thumbPlaceholder = useDeviceThumb ? wrapper.getDefaultThumbId() : R.mipmap.Ra;
                    }
                }
            }

            // Reset on every bind, then set below as soon as one view has thumbnail info.
            hasThumbnail = false;
            for (int i = 0; i < thumbViews.size(); i++) {
                JAImageView jiv = thumbViews.get(i);
                String tag = (String) jiv.getTag(R.id.h5);
                ThumbInfo thumbInfo;
                // IPDDNS devices are looked up by device id and others by UID. Dual-camera devices
                // fetch thumbnail 0 for every view and crop it per view; other devices fetch
                // thumbnail i for view i.
                thumbInfo = ApiStartup.getInstance()
                        .getThumb(wrapper.isIPDDNSDev() ? "" + wrapper.getInfo()
                                .getDevice_id() : wrapper.getUID(), wrapper.isDualCameraDevice() ? 0 : i);

                // With no thumbnail, the placeholder is loaded only when the stored type differs,
                // so a rebind in the same state does no work.
                if (thumbInfo == null) {
                    if (!type.equals(tag)) {
                        jiv.setTag(R.id.h5, type);
                        RequestOptions options = new RequestOptions().centerCrop()
                                .placeholder(thumbPlaceholder);
                        com.bumptech.glide.Glide.with(X35DeviceListAdapter.this.context)
                                .load(thumbPlaceholder).apply(options).into(jiv);
                    }
                } else {
                    hasThumbnail = true;
                    // Multi-channel offline devices switch to the Qa placeholder and the
                    // "_multiple" type from here on. The equals check lets this happen at most
                    // once per bind, and later views without info use the new placeholder.
                    if (wrapper.getChannelCount() > 1 && "default_offline".equals(type)) {
                        thumbPlaceholder = useDeviceThumb ? wrapper.getDefaultThumbId() : R.mipmap.Qa;
                        type = type + "_multiple";
                    }
                    // 双摄设备按通道区分tag
                    String finalPath = wrapper.isDualCameraDevice() ? thumbInfo.getPath() + i : thumbInfo.getPath();
                    // Dual-camera keys append the view index, so for a path P the two views
                    // showing one file are keyed P0 and P1 and are not confused with each other.
                    if (finalPath.equals(tag)) {
                        continue;
                    }
                    // The key is set before loading so that a late result can tell whether the
                    // view has been rebound since.
                    jiv.setTag(R.id.h5, wrapper.isDualCameraDevice() ? thumbInfo.getPath() + i : thumbInfo.getPath());

                    // 双摄设备的缩略图需要裁剪成上下两半
                    if (wrapper.isDualCameraDevice()) {
                        String finalFilePathTag = finalPath;
                        int finalI = i;

                        // Loaded as a bitmap through submit rather than into the view, so the
                        // result arrives through the listener and can be cropped.
                        com.bumptech.glide.RequestBuilder<Bitmap> thumbBitmapRequestBuilder = com.bumptech.glide.Glide.with(X35DeviceListAdapter.this.context)
                                .asBitmap();
                        thumbBitmapRequestBuilder.load(thumbInfo.getPath());
                        thumbBitmapRequestBuilder.listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                String tagNow = (String) jiv.getTag(R.id.h5);
                                boolean tagChanged = !finalFilePathTag.equals(tagNow);
                                // A failure clears the key only if it still belongs to this
                                // request, so the next bind tries again.
                                if (!tagChanged) {
                                    jiv.setTag(R.id.h5, null);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // tag已变化说明view已被复用，放弃本次结果
                                String tagNow = (String) jiv.getTag(R.id.h5);
                                // Checked before cropping and again after it, since the view can
                                // be rebound while the crop runs.
                                boolean tagChanged = !finalFilePathTag.equals(tagNow);

                                if (tagChanged) {
                                    return false;
                                }
                                Bitmap cropBitmap = cropBitmapHalf(resource, finalI, wrapper);
                                tagNow = (String) jiv.getTag(R.id.h5);
                                tagChanged = !finalFilePathTag.equals(tagNow);
                                if (tagChanged) {
                                    return false;
                                }
                                // A null crop clears the key for a retry; otherwise the cropped
                                // bitmap is handed to the view's thread with post.
                                if (cropBitmap == null) {
                                    jiv.setTag(R.id.h5, null);
                                } else {
                                    jiv.post(() -> applyBitmap(jiv, finalPath, cropBitmap));
                                }
                                return false;
                            }

                            private void applyBitmap(JAImageView jiv, String finalPath, Bitmap cropBitmap) {
                                // Checked a third time on the view's thread before the cropped
                                // bitmap is loaded with the R.anim.a transition.
                                if (finalPath.equals(jiv
                                        .getTag(R.id.h5))) {
                                    com.bumptech.glide.RequestBuilder<Drawable> requestBuilder =
                                            com.bumptech.glide.Glide.with(X35DeviceListAdapter.this.context)
                                                    .load(cropBitmap);
                                    requestBuilder.transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.a));
                                    requestBuilder.into(jiv);
                                }
                            }

                        });
                        thumbBitmapRequestBuilder.submit();
                    } else {

                        // Devices that are not dual-camera load the path straight into the view
                        // with the same transition.
                        com.bumptech.glide.RequestBuilder<Bitmap> thumbBitmapRequestBuilder = com.bumptech.glide.Glide.with(X35DeviceListAdapter.this.context)
                                .asBitmap();
                        thumbBitmapRequestBuilder.load(thumbInfo.getPath());
                        thumbBitmapRequestBuilder.transition(com.bumptech.glide.GenericTransitionOptions.with(R.anim.a));
                        thumbBitmapRequestBuilder.into(jiv);
                    }
                }
            }
        }

        /**
         * Sets the name, name colour, and the service, AP, cloud-video and menu views, then the
         * strip below the name. The LTE trial text is tried first, the cloud trial tip only when
         * that does not show, and if neither shows the strip is hidden with iotState 0.
         */
        protected void bindNameAndInfo(@NonNull DeviceWrapper wrapper) {
            StringBuilder stringBuilder = new StringBuilder();
            // Shared devices get the D text in parentheses before the nickname.
            if (wrapper.isFromShare()) {
                stringBuilder.append("(")
                        .append(X35DeviceListAdapter.this.context.getResources()
                                .getString(StringResourceIds.D))
                        .append(")");
            }
            stringBuilder.append(wrapper.getNickname());

            String nickname = stringBuilder.toString();
            if (!nickname.equals(mNameTv.getText().toString())) {
                mNameTv.setText(nickname);
            }
            // Temporary devices use colour N0 for the name; others use K0.
            mNameTv.setTextColor(X35DeviceListAdapter.this.context
                    .getResources().getColor(wrapper.isTemporaryDev() ?
                            R.color.N0 : R.color.K0));

            // The service icon shows when the wrapper supports it and the style does not hide it
            // in the device list.
            int serviceVisibility = View.GONE;
            if (wrapper.isSupportServiceSdk() && !JAODMManager.mJAODMManager.getJaMe().isHideOnlineServiceDeviceList()) {
                serviceVisibility = View.VISIBLE;
            }
            if (mServiceIv.getVisibility() != serviceVisibility) {
                mServiceIv.setVisibility(serviceVisibility);
            }

            // The AP icon shows when getAp reports a change.
            int apV = wrapper.getAp().isChanged() ? View.VISIBLE : View.GONE;
            if (mApIv.getVisibility() != apV) {
                mApIv.setVisibility(apV);
            }

            if (mCloudVideoTv != null) {
                // LieJu style shows cloud video for owned devices with cloud support, coloured by
                // whether the cloud state is non-negative; the background cast requires a
                // GradientDrawable.
                if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle() && !wrapper.isFromShare() && wrapper.getCloud().isSupport()) {
                    mCloudVideoTv.setVisibility(View.VISIBLE);
                    mCloudVideoTv.setText(StringResourceIds.Wi);
                    mCloudVideoTv.setTextColor(X35DeviceListAdapter.this.context
                            .getResources().getColor(wrapper.getCloud().getCloudState() >= 0 ? R.color.q : R.color.p));
                    ((GradientDrawable) mCloudVideoTv.getBackground())
                            .setStroke(1,
                                    X35DeviceListAdapter.this.context
                                            .getResources().getColor(wrapper.getCloud().getCloudState() >= 0 ? R.color.s : R.color.r));
                } else {
                    mCloudVideoTv.setVisibility(View.GONE);
                }
            }
            // LieJu style replaces the menu icon with the Er text; both report type 2.
            if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
                mMoreTv.setText(StringResourceIds.Er);
                mMenuIv.setVisibility(View.GONE);
                mMoreTv.setVisibility(View.VISIBLE);
            } else {
                mMenuIv.setVisibility(View.VISIBLE);
                mMoreTv.setVisibility(View.GONE);
            }

            boolean shouldShowIotTrial = false;
            // The language check is a substring test on the default locale's language code.
            boolean isZhLanguage = Locale.getDefault().getLanguage().contains("zh");

            PackageInfoSource lteService = wrapper.getLTE();
            // The LTE trial strip applies to non-group devices with a bound LTE service when the
            // trial package feature is enabled. The figures are read as in bindDynamicArea.
            if (!wrapper.isGroup() && lteService.isSupport()
                    && lteService.isBound()
                    && JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
                long surplusTime = -1L;
                long expireTime = -1L;
                int dataUseDurationFlow = -1;
                int dataUseUsedDuration = -1;
                long dataUseUsedFlow = -1L;
                if (lteService.getUsedDays() == 2) {
                    surplusTime = lteService.getUpdateTime();
                    expireTime = lteService.getExpireTime();
                    dataUseUsedDuration = (int) lteService.getOriginalPrice();
                    dataUseUsedFlow = lteService.getCreateTime();
                    dataUseDurationFlow = (int) lteService.getDiscountRate();
                } else if (lteService.getUsedDays() == -1) {
                    String uid = wrapper.getUID();
                    surplusTime = IOTOnTrialTipsTool.getInstance().getStopTime2(uid);
                    expireTime = IOTOnTrialTipsTool.getInstance().getPackageEndTimes2(uid);
                    dataUseDurationFlow = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
                    int sumFlow = IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
                    dataUseUsedDuration = dataUseDurationFlow - sumFlow;
                    dataUseUsedFlow = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
                }

                // 4G流量提示样式
                if (isZhLanguage) {
                    // Chinese locales show the title as the W0 image with the text cleared; other
                    // locales show the LJ text in colour d0 and hide the image.
                    mIot4GUseInfoTitleTv.setText("");
                    mIot4GUseInfoTitleIv.setVisibility(View.VISIBLE);
                    mIot4GUseInfoTitleIv.setImageResource(R.mipmap.W0);
                } else {
                    mIot4GUseInfoTitleTv.setTextColor(X35DeviceListAdapter.this.context
                            .getResources().getColor(R.color.d0));
                    mIot4GUseInfoTitleTv.setText(StringResourceIds.LJ);
                    mIot4GUseInfoTitleIv.setVisibility(View.GONE);
                }
                mIot4GUseInfoActionIv.setImageResource(R.mipmap.T0);
                // RTL layouts turn the action arrow by 180 degrees and use the mirrored
                // background.
                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    mIot4GUseInfoActionIv.setRotation(180f);
                    mIot4GUseInfoLayout.setBackgroundResource(R.mipmap.V0);
                } else {
                    mIot4GUseInfoLayout.setBackgroundResource(R.mipmap.U0);
                }
                mIot4GUseInfoActionTv.setVisibility(View.VISIBLE);
                mIot4GUseInfoContentTv.setTextColor(X35DeviceListAdapter.this.context
                        .getResources().getColor(R.color.d0));
                mIot4GUseInfoDeView.setBackgroundColor(X35DeviceListAdapter.this.context
                        .getResources().getColor(R.color.d0));

                // With a positive total, the trial is counted by amount. A positive remainder
                // shows MJ with that number, so 120 left fills MJ with "120", and iotState becomes
                // 1.
                if (dataUseDurationFlow > 0) {
                    // 按流量试用
                    if (dataUseUsedDuration > 0) {
                        mIot4GUseInfoContentTv.setText(X35DeviceListAdapter.this.context.getString(StringResourceIds.MJ, "" + dataUseUsedDuration));

                        shouldShowIotTrial = true;

                        mIot4GUseInfoLayout.setVisibility(View.VISIBLE);
                        iotState = 1;
                    } else {
                        // Once the amount is used up, PJ shows while the start time is within 7
                        // days of now, as measured by getDaysFromNow on milliseconds.
                        if (dataUseUsedFlow > 0) {
                            // 流量用完7天内
                            if (Math.abs(TimeUtils2.getDaysFromNow(dataUseUsedFlow * 1000)) <= 7) {
                                mIot4GUseInfoContentTv.setText(StringResourceIds.PJ);

                                shouldShowIotTrial = true;

                                mIot4GUseInfoLayout.setVisibility(View.VISIBLE);
                                iotState = 1;
                            }
                        }
                    }

                }
                // 按时间试用
                else {
                    // Otherwise the trial is counted by time, with the stop and end times given in
                    // seconds.
                    if (surplusTime > 0 && expireTime > 0) {
                        long now = System.currentTimeMillis() / 1000;
                        // Past the stop time, UJ shows while that time is within 7 days of now by
                        // getDaysFromNow.
                        if (now > surplusTime) {
                            // 到期7天内
                            if (Math.abs(TimeUtils2.getDaysFromNow(surplusTime * 1000)) <= 7) {
                                mIot4GUseInfoContentTv.setText(StringResourceIds.UJ);

                                shouldShowIotTrial = true;

                                mIot4GUseInfoLayout.setVisibility(View.VISIBLE);
                                iotState = 1;
                            }
                        } else if (expireTime < now) {
                            // 距到期3天内
                            int diff = Math.abs(TimeUtils2.getDaysFromNow(surplusTime * 1000));
                            // Before the stop time, once the end time has passed, the days between
                            // now and the stop time must be 1 to 3: a diff of 2 fills SJ with "2".
                            if (diff > 0 && diff <= 3) {
                                mIot4GUseInfoContentTv.setText(X35DeviceListAdapter.this.context.getString(StringResourceIds.SJ, "" + diff));

                                shouldShowIotTrial = true;

                                mIot4GUseInfoLayout.setVisibility(View.VISIBLE);
                                iotState = 1;
                            }
                        }

                    }
                }
            }

            // The cloud trial tip is tried only when the LTE strip did not show.
            if (!shouldShowIotTrial) {
                // 云存储试用提示
                if (shouldShowTrialTip(wrapper)) {
                    if (isZhLanguage) {
                        mIot4GUseInfoTitleTv.setText("");
                        mIot4GUseInfoTitleIv.setVisibility(View.VISIBLE);
                        mIot4GUseInfoTitleIv.setImageResource(R.mipmap.R);
                    } else {
                        mIot4GUseInfoTitleTv.setTextColor(X35DeviceListAdapter.this.context
                                .getResources().getColor(R.color.S0));
                        mIot4GUseInfoTitleTv.setText(StringResourceIds.uo);
                        mIot4GUseInfoTitleIv.setVisibility(View.GONE);
                    }
                    mIot4GUseInfoActionIv.setImageResource(R.mipmap.O);
                    if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        mIot4GUseInfoActionIv.setRotation(180f);
                        mIot4GUseInfoLayout.setBackgroundResource(R.mipmap.Q);
                    } else {
                        mIot4GUseInfoLayout.setBackgroundResource(R.mipmap.P);
                    }
                    mIot4GUseInfoActionTv.setVisibility(View.GONE);
                    mIot4GUseInfoContentTv.setTextColor(X35DeviceListAdapter.this.context
                            .getResources().getColor(R.color.S0));
                    mIot4GUseInfoDeView.setBackgroundColor(X35DeviceListAdapter.this.context
                            .getResources().getColor(R.color.S0));

                    // The tip index rotates with launchCount: launch 7 picks 7 % 5 = 2, and max(0,
                    // ...) keeps the index non-negative.
                    int index = (int) Math.max(0, launchCount % sTipIds.length);
                    mIot4GUseInfoContentTv.setText(sTipIds[index]);

                    shouldShowIotTrial = true;

                    mIot4GUseInfoLayout.setVisibility(View.VISIBLE);
                    iotState = 2;
                }
            }

            // A hidden strip means iotState 0, so the strip's click handlers send nothing.
            if (!shouldShowIotTrial) {
                mIot4GUseInfoLayout.setVisibility(View.GONE);
                iotState = 0;
            }

        }
    }

    /**
     * Row with name, ID, state and scene, share and message buttons, whose main area's height
     * follows its width at a ratio of 3.9.
     */
    protected class TuyaDevViewHolder extends RecyclerView.ViewHolder {
        @BindView(6811)
        TextView mIdTv;
        @BindView(7488)
        FrameLayout mMajorFl;
        @BindView(7739)
        ScrollTextView mMessageTv;
        @BindView(7861)
        TextView mNameTv;
        @BindView(8680)
        ScrollTextView mSceneTv;
        @BindView(8815)
        ScrollTextView mShareTv;
        @BindView(8917)
        ScrollTextView mStateTv;

        public TuyaDevViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            mStateTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mSceneTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mShareTv.setNeedFocusCallBack(X35DeviceListAdapter.this);
            mMessageTv.setNeedFocusCallBack(X35DeviceListAdapter.this);

            Runnable checkSize = new Runnable() {
                @Override
                public void run() {
                    if (mMajorFl.getWidth() > 0) {
                        adjustHeight();
                    } else {
                        mMajorFl.postDelayed(this, 15);
                    }
                }
            };
            mMajorFl.post(checkSize);
        }

        private void adjustHeight() {
            if (mMajorFl != null && mMajorFl.getWidth() > 0) {
                int width = mMajorFl.getWidth();
                // For a width of 1080 px the height is 1080 / 3.9 + 0.05 = 276.97, truncated to
                // 276 px.
                int height = (int) (width / 3.9f + 0.05f);
                if (height <= 0) {
                    return;
                }
                ViewGroup.LayoutParams lp = mMajorFl.getLayoutParams();
                if (lp != null) {
                    lp.height = height;
                    mMajorFl.setLayoutParams(lp);
                }
            }
        }

        protected void bindWrapper(@NonNull DeviceWrapper wrapper) {
            wrapper.isTuyaDevice();
        }

        @OnClick(7488)
        public void clickMajor(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 1);
            }
        }

        @OnClick(7716)
        public void clickMenu(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 2);
            }
        }

        @OnClick(7739)
        public void clickMessage(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 6);
            }
        }

        /**
         * Scene button: type 16.
         */
        @OnClick(8680)
        public void clickScene(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 16);
            }
        }

        @OnClick(8815)
        public void clickShare(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 5);
            }
        }
    }

    /**
     * Add-device row; its add area reports type 19.
     */
    protected class AddDevViewHolder extends RecyclerView.ViewHolder {
        @BindView(4814)
        LinearLayout mAddLl;
        @BindView(5690)
        CardView mContentCv;

        public AddDevViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @OnClick(4814)
        public void clickAdd(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 19);
            }
        }
    }

    /**
     * Teaching row with the fixed title rw. Its height follows its width at 1.755 to 1, like the
     * device rows, and a tap reports type 18.
     */
    protected class TeachViewHolder extends RecyclerView.ViewHolder {
        @BindView(5693)
        FrameLayout mContentFl;
        @BindView(9217)
        TextView mTitleTv;

        public TeachViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            mTitleTv.setText(StringResourceIds.rw);

            Runnable checkSize = new Runnable() {
                @Override
                public void run() {
                    if (mContentFl.getWidth() > 0) {
                        adjustHeight();
                    } else {
                        mContentFl.postDelayed(this, 15);
                    }
                }
            };
            mContentFl.post(checkSize);
        }

        private void adjustHeight() {
            if (mContentFl != null && mContentFl.getWidth() > 0) {
                int width = mContentFl.getWidth();
                int height = (int) (width / 1.755f + 0.05f);

                if (height <= 0) {
                    return;
                }
                ViewGroup.LayoutParams lp = mContentFl.getLayoutParams();
                if (lp != null) {
                    lp.height = height;
                    mContentFl.setLayoutParams(lp);
                }
            }
        }

        @OnClick(5693)
        public void clickContent(View view) {
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) {
                listener.onItemChildClick(view, items.get(position), position, 18);
            }
        }
    }

    /**
     * Paged ad banner. bindAds builds one view per ad image, the pager advances every 5 s with a
     * wrap-around copy of the first page, a touch pauses advancing, and the display time per
     * banner goes into the click report.
     */
    protected class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * One view per ad with a non-empty image URL, in data order; showDurations holds the
         * matching display times at the same indices.
         */
        private final List<View> bannerViews;
        private final List<Long> showDurations;
        /**
         * Image URLs this holder has already logged as shown, so each URL is logged once.
         */
        private final List<String> validAds;
        /**
         * ADInfo objects this holder has bound; a new one forces a fresh pager adapter.
         */
        private final List<ADInfo> displayedAds;
        @BindView(7360)
        LinearLayout mLlDots;
        @BindView(9817)
        JAViewPager mViewPager;
        /**
         * Pager pages: bannerViews plus, when there are two or more, the first banner again at the
         * end.
         */
        private List<View> pagerViews;
        private BannerPagerAdapter adapter;

        /**
         * Bound to the looper of the thread that builds the holder; message 0 means advance one
         * page.
         */
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    scrollToNext();
                }
            }
        };

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // The first holder creates the shared map, and later holders reuse it.
            if (adShowTimes == null) {
                adShowTimes = new ConcurrentHashMap<>();
            }
            bannerViews = new ArrayList<>();
            showDurations = new ArrayList<>();
            validAds = new ArrayList<>();
            displayedAds = new ArrayList<>();

            // While the row is in the window, every 20 ms adds 20 ms of display time to the banner
            // currently shown. Per-banner counts are kept in showDurations, indexed like
            // bannerViews. The timer is cancelled when the row leaves the window and started
            // again when it comes back.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                private Timer timer;

                @Override
                public void onViewAttachedToWindow(View view) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Counted on the main thread, where the banner lists are rebuilt.
                            handler.post(() -> {
                                // Counting pauses while the holder is not recyclable, as while its
                                // row animates out of the list.
                                if (!AdViewHolder.this.isRecyclable()) {
                                    return;
                                }
                                if (adapter != null) {
                                    // getCurrentView is null until the pager sets a primary page;
                                    // null matches no banner, so nothing is counted.
                                    View v = adapter.getCurrentView();
                                    for (int i = 0; i < bannerViews.size(); i++) {
                                        if (v == bannerViews.get(i)) {
                                            Long duration = showDurations.get(i);
                                            duration += 20;
                                            showDurations.set(i, duration);
                                        }
                                    }
                                }
                            });
                        }
                    }, 0, 20);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    timer.cancel();
                }
            });
        }

        /**
         * Moves to the next page and schedules the following move 5 s later, dropping any move
         * already pending.
         */
        private void scrollToNext() {
            int index = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(index + 1);

            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
        }

        /**
         * Reuses the existing adapter when there is one, otherwise builds one.
         */
        private void refreshPager() {
            if (adapter != null) {
                resetPager();
            } else {
                setupPager();
            }
        }

        /**
         * Marks the dot for a page, with positions past the last dot wrapping: with three dots,
         * page 3 (the copy of page 0) selects dot 0. The dot row must not be empty, or the modulo
         * fails.
         */
        private void updateDots(int position) {
            position %= mLlDots.getChildCount();
            for (int i = 0; i < mLlDots.getChildCount(); i++) {
                View child = mLlDots.getChildAt(i);
                child.setSelected(i == position);
            }
        }

        /**
         * Hides the whole pager, whichever banner failed.
         */
        private void hideBanner(View bannerView) {
            mViewPager.setVisibility(View.GONE);
        }

        /**
         * Adds one 5 dp dot per real banner; the loop stops one short of pagerViews because the
         * last page repeats the first banner.
         */
        private void addDots() {
            for (int i = 0; i < pagerViews.size() - 1; i++) {
                int width = DensityUtils.dp2px(X35DeviceListAdapter.this.context, 5);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        width,
                        width);
                mLayoutParams.leftMargin = width;
                View View = new View(X35DeviceListAdapter.this.context);
                View.setLayoutParams(mLayoutParams);
                View.setBackgroundResource(R.drawable.o);
                mLlDots.addView(View);
            }
        }

        /**
         * A finger down stops auto-advance, and lifting it schedules the next advance in 5 s.
         * Returning false lets the pager still handle the touch.
         */
        private boolean onPagerTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeMessages(0);
                    break;
                case MotionEvent.ACTION_UP:
                    handler.sendEmptyMessageDelayed(0, 5000);
                    break;
                default:
                    break;
            }
            return false;
        }

        /**
         * Scales the image to the view width while keeping its aspect ratio: a 750×300 bitmap in a
         * 1000 px wide view gets a height of 300 × 1000 / 750 = 400 px, with a 10 dp top margin.
         * It needs the view's width, hence the post in showBannerImage.
         */
        private void scaleBannerImage(ImageView imageView, int bHeight, int bWidth, Bitmap bitmap) {
            int displayWidth = imageView.getWidth();
            int displayHeight = bHeight * displayWidth / bWidth;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.topMargin = DensityUtils.dp2px(X35DeviceListAdapter.this.context, 10);
            params.height = displayHeight;
            params.width = displayWidth;
            imageView.setLayoutParams(params);
            imageView.setImageBitmap(bitmap);
        }

        /**
         * Reports the ad click with type 1, attaching the time the current page has been shown and
         * resetting that time to 0.
         */
        private void onBannerClick(ADInfo.DataBean data, View v) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (listener != null) {
                ADInfo info = (ADInfo) items.get(position);
                int current = mViewPager.getCurrentItem();
                // The repeated first page has an index equal to showDurations.size(), so this
                // check skips it.
                if (current < showDurations.size()) {
                    data.setExDur(showDurations.get(current));
                    showDurations.set(current, 0L);
                }
                listener.onItemChildClick(v, info, position, 1, data);
            }
        }

        /**
         * Removes the closed banner, reports type 22, then rebuilds the pager from the remaining
         * banners or hides it when none remain.
         */
        private void onBannerClose(View bannerView, ADInfo.DataBean data, View v) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (bannerView.getParent() != null) {
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                parent.removeView(bannerView);
            }
            if (listener != null) {
                ADInfo info = (ADInfo) items.get(position);
                listener.onItemChildClick(v, info, position, 22, data);
            }
            bannerViews.remove(bannerView);
            if (bannerViews.size() == 0) {
                mViewPager.setVisibility(View.GONE);
                mLlDots.setVisibility(View.GONE);
            } else {
                setupPager();
            }
        }

        /**
         * Loads the ad image with 5 dp rounded corners. Integer.MIN_VALUE is Glide's
         * Target.SIZE_ORIGINAL, so the bitmap keeps its source size, and both source and result
         * are disk cached.
         */
        private void loadBannerImage(ADInfo.DataBean data, View bannerView) {
            ImageView bannerImage = bannerView.findViewById(R.id.se);
            ImageView bannerClose = bannerView.findViewById(R.id.ui);
            int radius = DensityUtils.dp2px(X35DeviceListAdapter.this.context, 5);
            com.bumptech.glide.RequestBuilder<Bitmap> bumptechBuilder = com.bumptech.glide.Glide.with(X35DeviceListAdapter.this.context).asBitmap();
            bumptechBuilder.load(data.getADImageUrl());
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new RoundedCorners(radius))
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            com.bumptech.glide.RequestBuilder<Bitmap> builder = bumptechBuilder.apply(requestOptions
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL));
            builder.addListener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    showBannerImage(resource, bannerView, bannerImage, bannerClose, data);
                    // The first successful load of each URL sends one display log, with the
                    // current time as its id and zero duration.
                    if (!validAds.contains(data.getADImageUrl())) {
                        validAds.add(data.getADImageUrl());
                        int type = 1;
                        AdLogger log = new AdLogger(type);
                        log.setAdId("" + System.currentTimeMillis());
                        log.setMediaUrl(data.getADImageUrl());
                        log.setUrl(data.getADSkipUrl());
                        log.setDisplayedShow(false);
                        log.setExDuration(0);
                        log.upload();
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // A failure hides the pager and sends a failure log with Glide's message, or a
                    // fixed text when the exception is null.
                    String msg = e != null ? e.getMessage() : "empty!!!";
                    hideBanner(bannerView);
                    int type = 1;
                    AdLogger log = new AdLogger(type);
                    log.setMediaUrl(data.getADImageUrl());
                    log.setUrl(data.getADSkipUrl());
                    log.setShowFailed(false, msg);
                    log.upload();
                    return false;
                }
            });
            builder.into(bannerImage);
        }

        /**
         * Builds a new adapter over a fresh page list, resets the dots and the 5 s timer, and
         * installs the touch and page listeners.
         */
        private void setupPager() {
            pagerViews = new ArrayList<>();
            pagerViews.addAll(bannerViews);

            mLlDots.removeAllViews();
            if (pagerViews.size() > 1) {
                // Wrap-around: the first banner is repeated at the end. For banners A, B, C the
                // pages are A, B, C, A, with three dots.
                pagerViews.add(bannerViews.get(0));
                addDots();
                updateDots(0);
            }

            adapter = new BannerPagerAdapter(pagerViews);
            // Keeps every page instantiated off screen, so the pager does not remove and re-add
            // banner views while cycling.
            mViewPager.setOffscreenPageLimit(pagerViews.size());
            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(0);
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
            mViewPager.setOnTouchListener((v, e) -> onPagerTouch(v, e));
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Reaching the last page, the repeated first banner, jumps back to page 0
                    // without animation so cycling continues.
                    if (position == pagerViews.size() - 1) {
                        mViewPager.setCurrentItem(0, false);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (pagerViews.size() > 1) {
                        updateDots(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        /**
         * Refills the same page list object the adapter holds, so notifyDataSetChanged sees the
         * new pages without a new adapter.
         */
        private void resetPager() {
            pagerViews.clear();
            pagerViews.addAll(bannerViews);

            mLlDots.removeAllViews();
            if (pagerViews.size() > 1) {
                pagerViews.add(bannerViews.get(0));
                addDots();
                updateDots(0);
            }

            adapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(0);

            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
        }

        /**
         * A null bitmap hides the pager. Otherwise the image is sized after layout and the click
         * button is wired, along with the close button where the style enables it.
         */
        private void showBannerImage(Bitmap bitmap, View bannerView, ImageView bannerImage, ImageView bannerClose, ADInfo.DataBean data) {
            if (bitmap == null) {
                hideBanner(bannerView);
                return;
            }

            int bHeight = bitmap.getHeight();
            int bWidth = bitmap.getWidth();
            bannerImage.post(() -> scaleBannerImage(bannerImage, bHeight, bWidth, bitmap));

            bannerImage.setOnClickListener(v -> onBannerClick(data, v));
            // The close button shows only when the YiShunXiang style enables it; otherwise it
            // keeps its layout visibility.
            if (JAODMManager.mJAODMManager.getJaMe().getYiShunXiangStyle().isEnableShow()) {
                bannerClose.setVisibility(View.VISIBLE);
                bannerClose.setOnClickListener(v -> onBannerClose(bannerView, data, v));
            }
        }

        /**
         * Rebuilds the banners of one ADInfo. Entries with an empty URL are removed from its data
         * list, every other entry gets a fresh view and a zero display time, and the pager is
         * refreshed, or hidden if nothing remains.
         */
        protected void bindAds(@NonNull ListItemInfo item) {
            int bindingAdapterPosition = getAdapterPosition();
            // Records the first bind time for this adapter position in the shared map; later binds
            // at the same position keep it.
            if (adShowTimes.get(bindingAdapterPosition) == null) {
                adShowTimes.put(bindingAdapterPosition, "" + System.currentTimeMillis());
            }

            mViewPager.setVisibility(View.VISIBLE);
            ADInfo adInfo = (ADInfo) item;
            // The first bind of an ADInfo drops the old adapter so refreshPager builds a new one;
            // rebinding the same ADInfo reuses the adapter.
            if (!displayedAds.contains(adInfo)) {
                displayedAds.add(adInfo);
                adapter = null;
            }

            bannerViews.clear();
            showDurations.clear();
            if (adInfo.getData() != null && adInfo.getData().size() > 0) {
                for (int j = 0; j < adInfo.getData().size(); j++) {
                    // Removing entry j shifts the next entry down, so j is stepped back: for data
                    // [U1, empty, U2], U2 is examined at index 1 after the removal.
                    if (TextUtils.isEmpty(adInfo.getData().get(j).getADImageUrl())) {
                        adInfo.getData().remove(j);
                        j--;
                    } else {
                        View bannerView = LayoutInflater.from(X35DeviceListAdapter.this.context)
                                .inflate(R.layout.c, null);
                        bannerViews.add(bannerView);
                        showDurations.add(0L);
                        loadBannerImage(adInfo.getData().get(j), bannerView);
                    }
                }
            }

            adInfo.isNativeBanner();

            if (bannerViews.size() == 0) {
                mViewPager.setVisibility(View.GONE);
            } else {
                refreshPager();
            }
        }

        /**
         * Page adapter over a list of ready views; each page is the view itself.
         */
        private class BannerPagerAdapter extends PagerAdapter {

            private final List<View> views;
            private View currentView;

            public BannerPagerAdapter(List<View> views) {
                this.views = views;
            }

            /**
             * The page last made primary, read by the display timer to credit time to the matching
             * banner.
             */
            public View getCurrentView() {
                return currentView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (views != null && !views.isEmpty()) {
                    container.removeView(views.get(position));
                }
            }

            @Override
            public int getCount() {
                return views.size();
            }

            /**
             * The default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps pages that are
             * already instantiated.
             */
            @Override
            public int getItemPosition(@NonNull Object object) {
                return super.getItemPosition(object);
            }

            @NonNull
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view is added to the pager and also serves as its key object, which
                // isViewFromObject compares by identity.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Tracks the primary page for display-time counting.
                currentView = (View) object;
                super.setPrimaryItem(container, position, object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        }
    }

    /**
     * Empty placeholder row; its height follows its width at 1.755 to 1.
     */
    protected class EmptyViewHolder extends RecyclerView.ViewHolder {
        @BindView(7488)
        FrameLayout mMajorFl;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            Runnable checkSize = new Runnable() {
                @Override
                public void run() {
                    if (mMajorFl.getWidth() > 0) {
                        adjustHeight();
                    } else {
                        mMajorFl.postDelayed(this, 15);
                    }
                }
            };
            mMajorFl.post(checkSize);
        }

        private void adjustHeight() {
            if (mMajorFl != null && mMajorFl.getWidth() > 0) {
                int width = mMajorFl.getWidth();
                int height = (int) (width / 1.755f + 0.05f);

                if (height <= 0) {
                    return;
                }
                ViewGroup.LayoutParams lp = mMajorFl.getLayoutParams();
                if (lp != null) {
                    lp.height = height;
                    mMajorFl.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Native ad slot. loadAd starts a load and listens for the ad's view, bindAdView puts that
     * view into the container, releaseAd empties the container and destroys the ad, and
     * tryDismissAd decides whether an ad may be dismissed.
     */
    protected class NativeAdViewHolder extends RecyclerView.ViewHolder {

        @BindView(7864)
        ViewGroup mContainer;

        /**
         * Set once the ad has loaded or delivered its view; bindAdView does nothing until then.
         */
        private NativeAdInfo nativeAdInfo;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Empties the container and destroys the ad of this row. When the holder has no position,
         * the index saved by bindAdView is used instead, and after the ad is destroyed that row is
         * notified to rebind.
         */
        public void releaseAd() {
            boolean notify = false;
            ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContainer.setLayoutParams(lp);
            mContainer.removeAllViews();
            int itemIndex = this.getAdapterPosition();
            if (itemIndex < 0 && nativeAdInfo != null) {
                itemIndex = nativeAdInfo.getItemIndex();
                notify = true;
            }
            // The index must still be inside items and point at a NativeAdInfo that has an ad;
            // otherwise nothing is destroyed.
            if (itemIndex >= 0 && items.size() > itemIndex) {
                NativeAdInfo info = (NativeAdInfo) items.get(itemIndex);
                if (info == null) {
                    return;
                }
                AdInstance ad = info.getAd();
                if (ad == null) {
                    return;
                }

                ad.destroy();
                if (notify) {
                    notifyItemChanged(itemIndex);
                }
            }
        }

        /**
         * Places the ad view in the container when it is not already the first child. The
         * container keeps its current height while the view is swapped, then returns to wrap
         * content on the next frame.
         */
        protected void bindAdView(@NonNull ListItemInfo item) {
            if (nativeAdInfo == null) {
                return;
            }

            View view = nativeAdInfo.getView();

            ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
            if (mContainer.getHeight() > 0) {
                lp.height = mContainer.getHeight();
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mContainer.setLayoutParams(lp);
            if (view != null
                    && (mContainer.getChildCount() <= 0
                    || mContainer.getChildAt(0) != view)) {
                // The row index is saved so that releaseAd can find the item after the holder
                // loses its position.
                nativeAdInfo.setItemIndex(getAdapterPosition());
                if (mContainer.getChildCount() > 0) {
                    mContainer.removeAllViews();
                }
                // A view can have only one parent, so it is detached from any earlier container
                // before it is added here.
                if (view.getParent() != null) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                }
                view.post(new Runnable() {
                    ViewGroup.LayoutParams nlp = mContainer.getLayoutParams();

                    @Override
                    public void run() {
                        nlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mContainer.setLayoutParams(nlp);
                    }
                });
                // Layout parameters delivered with the ad are used when present.
                FrameLayout.LayoutParams ops = nativeAdInfo.getLayoutParams();
                if (ops != null) {
                    mContainer.addView(view, ops);
                } else {
                    mContainer.addView(view);
                }
            }

        }

        /**
         * Returns at once when this holder already has nativeAdInfo. The row must hold a
         * NativeAdInfo, and a null item or a missing ad also stops it; otherwise a listener is set
         * on the ad and loading starts.
         */
        protected void loadAd(@NonNull RecyclerView recyclerView) {
            if (nativeAdInfo != null) {
                return;
            }
            int itemIndex = this.getAdapterPosition();
            if (itemIndex < 0 || itemIndex >= items.size()) {
                return;
            }

            NativeAdInfo info = (NativeAdInfo) items.get(itemIndex);
            if (info == null) {
                return;
            }

            AdInstance ad = info.getAd();
            if (ad == null) {
                return;
            }
            ad.setListener(new AdListenerAdapter() {
                // Shakes the hint text once the ad row is fully visible in a LinearLayoutManager:
                // at once if it already is, otherwise from a scroll listener that removes itself
                // at the first scroll where the row is fully visible.
                private void trackVisibility(RecyclerView recyclerView, View view) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        TextView hintTV = view.findViewById(R.id.bn);
                        if (getAdapterPosition() >= linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                                && getAdapterPosition() <= linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                            if (hintTV != null) {
                                ViewAnimUtils.startShake(1000, 3, hintTV, null);
                            }
                        } else {
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                    if (getAdapterPosition() >= linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                                            && getAdapterPosition() <= linearLayoutManager.findLastCompletelyVisibleItemPosition()) {
                                        recyclerView.removeOnScrollListener(this);
                                        if (hintTV != null) {
                                            ViewAnimUtils.startShake(1000, 3, hintTV, null);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }

                private void notifyItemRefresh() {
                    X35DeviceListAdapter.this.notifyItemChanged(getAdapterPosition());
                }

                @Override
                public void onAdShown() {
                    ad.show();
                }

                // The event carries the ad view and its FrameLayout parameters. Both are stored on
                // the item, and the row is rebound to show them.
                @Override
                public void onAdEvent(Object... args) {
                    View view = (View) args[0];
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) args[1];
                    if (view != null) {
                        info.setView(view);
                        info.setLayoutParams(layoutParams);
                        // Notifying while RecyclerView is computing a layout throws
                        // IllegalStateException, so in that case the rebind is posted.
                        if (recyclerView.isComputingLayout()) {
                            recyclerView.post(this::notifyItemRefresh);
                        } else {
                            X35DeviceListAdapter.this.notifyItemChanged(getAdapterPosition());
                        }
                        // notifyItemChanged only schedules the rebind, so this assignment is
                        // already in place when bindAdView runs.
                        nativeAdInfo = info;

                        trackVisibility(recyclerView, view);
                    }
                }

                @Override
                public void onAdLoaded(boolean res, String msg) {
                    nativeAdInfo = info;
                }

                // An ad click goes to the listener as onItemLongClick with a null item and type 5.
                @Override
                public void onAdClick(String event) {
                    if (listener != null) {
                        listener.onItemLongClick(null, NativeAdViewHolder.this.getAdapterPosition(), 5);
                    }
                }

                // On dismissal, the ad is released and the slot emptied.
                @Override
                public void onAdDismissed() {
                    releaseAd();
                }
            });
            ad.load();
        }

        /**
         * Without force, nothing is dismissed and false is returned; with no ad yet, the result is
         * true. A type 3 ad is dismissed, clearing nativeAdInfo, only when AdManager has a splash
         * ad; any other type returns false.
         */
        protected boolean tryDismissAd(boolean force) {
            if (!force) {
                return false;
            }
            NativeAdInfo nativeAdInfo = this.nativeAdInfo;
            if (nativeAdInfo == null) {
                return true;
            }
            AdInstance ad = nativeAdInfo.getAd();
            if (ad.getType() == 3) {
                if (AdManager.getSplashAd(X35DeviceListAdapter.this.context) == null) {
                    return false;
                } else {
                    this.nativeAdInfo = null;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Header holder. Both header view types construct it with needClear false, so the inflated
     * header is shown as is.
     */
    protected class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView, boolean needClear) {
            super(itemView);
            if (needClear) {
                ImageView imageView = (ImageView) itemView;
                imageView.setImageBitmap(null);
                imageView.setBackground(null);
            }
        }
    }

    /**
     * Search row. The text field reports changes with type 20, the cancel and clear buttons manage
     * its text and focus, and its focus drives the adapter's canFocus.
     */
    protected class SearchViewHolder extends RecyclerView.ViewHolder {

        @BindView(8723)
        LinearLayout mSearchRootLl;
        @BindView(5376)
        TextView mCancelTv;
        @BindView(5462)
        ImageView mClearIv;
        @BindView(5692)
        EditText mContentEdt;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // With device thumbnails, the top padding becomes the start padding minus 8 dp when
            // that stays positive (24 px minus 16 px at density 2 gives 8 px), and the bottom
            // padding takes the end padding.
            if (useDeviceThumb) {
                int startPadding = mSearchRootLl.getPaddingStart();
                int sub = startPadding - DensityUtils.dp2px(itemView.getContext(), 8);
                startPadding = sub > 0 ? sub : startPadding;
                mSearchRootLl.setPadding(
                        mSearchRootLl.getPaddingStart(),
                        startPadding,
                        mSearchRootLl.getPaddingEnd(),
                        mSearchRootLl.getPaddingEnd());
                mSearchRootLl.setBackgroundColor(mSearchRootLl
                        .getResources().getColor(R.color.A));
                View child = mSearchRootLl.getChildAt(0);
                if (child != null) {
                    child.setBackgroundResource(R.drawable.T);
                }
            }
        }

        /**
         * Hides the soft keyboard for the view's window. A view without a window token is left
         * alone, and exceptions are printed rather than thrown.
         */
        private void hideKeyboard(@NonNull View view) {
            try {
                if (context != null && view.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clearing focus first lets inputFocusChange hide the keyboard; emptying the text then
         * reports an empty query to the listener.
         */
        @OnClick(5376)
        public void clickCancel(View view) {
            mContentEdt.clearFocus();
            mContentEdt.setText("");
            view.setVisibility(View.GONE);
        }

        /**
         * Clears the query, which reports an empty text, and keeps the field focused for new
         * input.
         */
        @OnClick(5462)
        public void clickClear(View view) {
            mContentEdt.setText("");
            mContentEdt.requestFocus();
        }

        /**
         * notFocused follows the field, so canFocus is false while the user types. Losing focus
         * also hides the keyboard, and gaining focus shows the cancel button.
         */
        @OnFocusChange(5692)
        public void inputFocusChange(View v, boolean focus) {
            notFocused = !focus;
            if (!focus) {
                hideKeyboard(v);
                // 没有输入内容时隐藏取消按钮
                if (mContentEdt.getText().length() == 0) {
                    mCancelTv.setVisibility(View.GONE);
                }
            } else {
                mCancelTv.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The clear button shows only while there is text. Every change, clearing included, is
         * reported with the current text when the row has a position.
         */
        @OnTextChanged(5692)
        public void inputTextChange(CharSequence text) {
            if (text.length() > 0) {
                mClearIv.setVisibility(View.VISIBLE);
            } else {
                mClearIv.setVisibility(View.GONE);
            }
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (listener != null) {
                listener.onItemTextChanged(items.get(position), position, 20, text);
            }
        }
    }

    /**
     * Compares the old and new lists for updateItems. The search, ad, native ad and header types
     * match by type alone; other items match by equals and are always reported as changed, so they
     * rebind with an empty payload.
     */
    private static class DiffCallback extends DiffUtil.Callback {
        private final List<ListItemInfo> oldItems;
        private final List<ListItemInfo> newItems;
        private ListItemCallback listener;

        /**
         * Both lists are kept by reference. The old list is the adapter's items, so it must not
         * change until calculateDiff returns.
         */
        public DiffCallback(List<ListItemInfo> oldItems, List<ListItemInfo> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        public void setListener(ListItemCallback listener) {
            this.listener = listener;
        }

        /**
         * DiffUtil calls this only for pairs that areItemsTheSame accepted, so every device row
         * present in both lists passes through here once per diff.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            boolean same;
            ListItemInfo oldItem = oldItems.get(oldItemPosition);
            ListItemInfo newItem = newItems.get(newItemPosition);

            // 搜索、广告、头部只比较类型，其余条目总是重新绑定
            if (oldItem.getViewType() == 14
                    || oldItem.getViewType() == 13
                    || oldItem.getViewType() == 10
                    || oldItem.getViewType() == 17
                    || oldItem.getViewType() == 16
            ) {
                same = oldItem.getViewType() == newItem.getViewType();
            } else {
                same = false;

                // Side effect during diffing: each matched device item that is not pre-connecting
                // is reported to the listener through onItemClick with its new position.
                if (newItem instanceof DeviceWrapper) {
                    DeviceWrapper wrapper = (DeviceWrapper) newItem;
                    if (!wrapper.isPreConnect() && listener != null) {
                        listener.onItemClick(newItem, newItemPosition);
                    }
                }
            }
            return same;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            boolean same;
            ListItemInfo oldItem = oldItems.get(oldItemPosition);
            ListItemInfo newItem = newItems.get(newItemPosition);

            if (oldItem.getViewType() == 14
                    || oldItem.getViewType() == 13
                    || oldItem.getViewType() == 10
                    || oldItem.getViewType() == 17
                    || oldItem.getViewType() == 16
            ) {
                same = oldItem.getViewType() == newItem.getViewType();
            } else {
                // Other items match by equals, so a device is recognised as the same row across
                // the two lists only if its equals says so.
                same = newItem.equals(oldItem);
            }
            return same;
        }

        @Override
        public int getNewListSize() {
            // A null list counts as empty.
            return newItems == null ? 0 : newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems == null ? 0 : oldItems.size();
        }

        /**
         * A non-null payload marks each change as partial, which lets the default item animator
         * rebind the existing holder instead of animating between two holders.
         */
        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return "";
        }
    }
}
