/*
 * Shows alert messages in a RecyclerView, one row per AlertMessageInfo, and passes taps on a row
 * to an OnItemClickListener. The constructor reads the baby-bed and baby-cry flags from JAGeneral,
 * and loadTypes then builds two parallel lists, typeNames and typeLabels, which getTypeLabel pairs
 * by index. Callers fill or empty the data with addMessages and clearMessages, and both refresh
 * every row. onBindViewHolder picks an icon and a colour from the type, loads a preview through
 * Glide from a file cache or the URL, writes fresh downloads back to that cache, and fills in the
 * text fields.
 */
package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bradelor.moduleperson.R;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.cache.BitmapCache;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The single view type is MsgAlertHolder; onCreateViewHolder creates only that type, which is what
 * makes the cast in onBindViewHolder hold.
 */
public class MsgAlertRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, layout inflation and Glide requests for as long as the adapter lives.
     */
    private Context context;
    /**
     * Backing list for the rows. getMessages returns this same list, so a caller that changes it
     * must trigger its own refresh.
     */
    private List<AlertMessageInfo> messages;
    /**
     * Shared by every bind. Its time zone is set again for each message just before formatting, so
     * no zone carries over from one row to the next.
     */
    private SimpleDateFormat timeFormat;

    /**
     * typeNames and typeLabels are parallel: the label at index i belongs to the name at index i.
     * The resource arrays and the label lists in loadTypes must therefore keep the same order and
     * length.
     */
    private LinkedList<String> typeNames;
    private List<String> typeLabels;

    /**
     * Both flags stay false when JAODMManager has no JAGeneral, and in that case none of the bed
     * or cry entries are loaded or matched.
     */
    private boolean babyCrySupported;
    private boolean babyBedSupported;

    /**
     * String-array resources holding the type names that are matched against
     * AlertMessageInfo.getType().
     */
    private static final int typeNamesArrayRes = R.array.msg_alert_types;
    private static final int bedTypeNamesArrayRes = R.array.msg_alert_baby_bed_types;
    private static final int cryTypeNamesArrayRes = R.array.msg_alert_baby_cry_types;

    private static final int callColorRes = R.color.msg_type_call_color;
    private static final int alarmColorRes = R.color.msg_type_alarm_color;
    private static final int normalColorRes = R.color.msg_type_normal_color;
    private static final int fallbackColorRes = R.color.msg_type_default_color;
    /**
     * Equal to normalColorRes, so the osscloud, noflow and ppackageexpired types get the same
     * colour as the normal ones.
     */
    private static final int warningColorRes = normalColorRes;

    /**
     * Static, and set again on every bind that has an image URL. Its value is therefore the choice
     * made for the most recent such row, and each bind sets it before it is used.
     */
    private static int placeholderImageRes = R.mipmap.msg_alert_placeholder;

    private static final int alarmIconRes = R.mipmap.msg_type_alarm;
    private static final int callIconRes = R.mipmap.msg_type_call;
    private static final int lowPowerIconRes = R.mipmap.msg_type_low_power;
    private static final int defaultIconRes = R.mipmap.msg_type_default;
    private static final int tfErrorIconRes = R.mipmap.msg_type_tf_error;
    private static final int tfNotExistIconRes = R.mipmap.msg_type_tf_not_exist;
    private static final int cloudExpiredIconRes = R.mipmap.msg_type_cloud_expired;
    private static final int noFlowIconRes = R.mipmap.msg_type_no_flow;
    private static final int deIconRes = R.mipmap.msg_type_de;
    private static final int ndIconRes = R.mipmap.msg_type_nd;
    private static final int dbIconRes = R.mipmap.msg_type_db;
    private static final int fdIconRes = R.mipmap.msg_type_fd;
    private static final int hdIconRes = R.mipmap.msg_type_hd;
    private static final int lvIconRes = R.mipmap.msg_type_lv;
    private static final int ywbdIconRes = R.mipmap.msg_type_ywbd;
    private static final int ywbfIconRes = R.mipmap.msg_type_ywbf;
    private static final int ywbbIconRes = R.mipmap.msg_type_ywbb;
    private static final int ywboIconRes = R.mipmap.msg_type_ywbo;
    private static final int ywbhIconRes = R.mipmap.msg_type_ywbh;
    private static final int babyCryIconRes = R.mipmap.msg_type_baby_cry;
    private static final int oneKeyCallIconRes = R.mipmap.msg_type_one_key_call;
    private static final int callNoAnswerIconRes = R.mipmap.msg_type_call_no_answer;
    private static final int doorbellCallIconRes = R.mipmap.msg_type_doorbell_call;


    /**
     * Despite its name, this array holds string resource ids. loadTypes turns them into labels in
     * this order, so that entry i lines up with entry i of msg_alert_types.
     */
    private int[] typeIconRes = {
            StringResourceIds.alert_type_label_0,
            StringResourceIds.alert_type_label_1,
            StringResourceIds.alert_type_label_2,
            StringResourceIds.alert_type_label_3,
            StringResourceIds.alert_type_label_4,
            StringResourceIds.alert_type_label_5,
            StringResourceIds.alert_type_label_6,
            StringResourceIds.alert_type_label_7,
            StringResourceIds.alert_type_label_8,
            StringResourceIds.alert_type_label_9,
            StringResourceIds.alert_type_label_10,
            StringResourceIds.alert_type_label_11,
            StringResourceIds.alert_type_label_12,
            StringResourceIds.alert_type_label_13,
            StringResourceIds.alert_type_label_14,
            StringResourceIds.alert_type_label_15,
            StringResourceIds.alert_type_label_16,
            StringResourceIds.alert_type_label_17,
            StringResourceIds.alert_type_label_18,
            StringResourceIds.alert_type_label_19,
            StringResourceIds.alert_type_label_20,
            StringResourceIds.alert_type_label_21,
            StringResourceIds.alert_type_label_22,
            StringResourceIds.alert_type_label_23,
            StringResourceIds.alert_type_label_24,
            StringResourceIds.alert_type_label_25,
            StringResourceIds.alert_type_label_26,
            StringResourceIds.alert_type_label_27
    };
    private OnItemClickListener onItemClickListener;

    /**
     * The flags must be read before loadTypes, because they decide whether the extra bed and cry
     * entries are added to both lists.
     */
    public MsgAlertRecycleAdapter(Context context) {
        this.context = context;
        this.messages = new ArrayList<>();
        // Built with the default locale. The zone is set per message in onBindViewHolder.
        this.timeFormat = new SimpleDateFormat("HH:mm:ss");
        JAGeneral jaGeneral = JAODMManager.mJAODMManager.getJaGeneral();
        if (jaGeneral != null) {
            babyBedSupported = jaGeneral.isSupportBabyBedDisplay();
            babyCrySupported = jaGeneral.isSupportBabyCryDisplay();
        }
        loadTypes();
    }

    /**
     * Linear search for typeName in typeNames. A match returns the label at the same index; for
     * example, a name at index 3 gets the text of alert_type_label_3. No match returns the generic
     * other label. typeName must not be null while typeNames has entries, since equals is called
     * on it.
     */
    private String getTypeLabel(String typeName) {
        int index = 0;
        for (; index < typeNames.size(); index++) {
            if (typeName.equals(typeNames.get(index)))
                break;
        }
        if (index >= typeNames.size()) {
            return context.getResources().getString(StringResourceIds.alert_type_other_label);
        }
        return typeLabels.get(index);
    }

    /**
     * With 28 base labels and both flags on, the five bed labels take indices 28 to 32 and the cry
     * label index 33. The names line up only if the bed array has exactly five entries and the cry
     * array exactly one.
     */
    private void loadTypes() {
        typeLabels = new ArrayList<>();
        for (int i : typeIconRes) {
            typeLabels.add(context.getResources().getString(i));
        }

        String[] names = context.getResources().getStringArray(typeNamesArrayRes);
        typeNames = new LinkedList<>();
        typeNames.addAll(Arrays.asList(names));

        // Bed entries are added before cry entries, in both lists, to keep the indices paired.
        if (babyBedSupported) {
            names = context.getResources().getStringArray(bedTypeNamesArrayRes);
            typeNames.addAll(Arrays.asList(names));

            typeLabels.add(context.getResources().getString(StringResourceIds.alert_bed_type_label_0));
            typeLabels.add(context.getResources().getString(StringResourceIds.alert_bed_type_label_1));
            typeLabels.add(context.getResources().getString(StringResourceIds.alert_bed_type_label_2));
            typeLabels.add(context.getResources().getString(StringResourceIds.alert_bed_type_label_3));
            typeLabels.add(context.getResources().getString(StringResourceIds.alert_bed_type_label_4));
        }

        if (babyCrySupported) {
            names = context.getResources().getStringArray(cryTypeNamesArrayRes);
            typeNames.addAll(Arrays.asList(names));

            typeLabels.add(context.getResources().getString(StringResourceIds.alert_baby_cry_label));
        }
    }

    /**
     * Null or empty input returns without a refresh. advance=true inserts the batch at the front
     * in its given order, so [c,d] added to [a,b] gives [c,d,a,b]; false appends, giving
     * [a,b,c,d]. Duplicates are kept.
     */
    public void addMessages(List<AlertMessageInfo> message, boolean advance) {
        if (null == message || message.isEmpty()) {
            return;
        }

        if (advance) {
            messages.addAll(0, message);
        } else {
            messages.addAll(message);
        }
        // Rebinds every row, so new images and times show even where unchanged rows shift
        // position.
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, which a caller holding it from getMessages will also see.
     */
    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public List<AlertMessageInfo> getMessages() {
        return messages;
    }

    @Override
    public MsgAlertHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_msg_alert, parent, false);
        return new MsgAlertHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position and the message at that position when a row is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, AlertMessageInfo message);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MsgAlertHolder holder = ((MsgAlertHolder) viewHolder);
        AlertMessageInfo value = messages.get(position);

        String nickName = value.getName();
        // An empty or null name hides the view, and a non-empty one shows it again, since a
        // recycled row may carry the previous state.
        if (TextUtils.isEmpty(nickName)) {
            holder.mNameTv.setVisibility(View.GONE);
        } else {
            holder.mNameTv.setVisibility(View.VISIBLE);
            holder.mNameTv.setText(nickName);
        }

        //typeRes
        String type = value.getType();
        // Any type that none of the branches below match keeps this fallback colour and the
        // default icon.
        int typeColorRes = fallbackColorRes;
        int typeIconRes = defaultIconRes;

        // Several types share an icon: both low-power types, osscloud and ppackageexpired, and
        // doorbell_call and doorbell_no_answer.
        if ("bc_lowpower2".equals(type)) {
            typeColorRes = normalColorRes;
            typeIconRes = lowPowerIconRes;

        } else if ("bc_lowpower".equals(type)) {
            typeColorRes = normalColorRes;
            typeIconRes = lowPowerIconRes;

        } else if ("dk".equals(type)) {
            typeColorRes = callColorRes;
            typeIconRes = callIconRes;

        } else if ("md".equals(type)) {
            typeColorRes = alarmColorRes;
            typeIconRes = alarmIconRes;

        } else if ("tf_not_exist".equals(type)) {
            typeColorRes = normalColorRes;
            typeIconRes = tfNotExistIconRes;

        } else if ("tf_error".equals(type)) {
            typeColorRes = normalColorRes;
            typeIconRes = tfErrorIconRes;

        } else if ("osscloud".equals(type)) {
            typeColorRes = warningColorRes;
            typeIconRes = cloudExpiredIconRes;

        } else if ("noflow".equals(type)) {
            typeColorRes = warningColorRes;
            typeIconRes = noFlowIconRes;

        } else if ("ppackageexpired".equals(type)) {
            typeColorRes = warningColorRes;
            typeIconRes = cloudExpiredIconRes;

        } else if ("hd".equals(type)) {
            typeColorRes = alarmColorRes;
            typeIconRes = hdIconRes;

        } else if ("fd".equals(type)) {
            typeColorRes = alarmColorRes;
            typeIconRes = fdIconRes;

        } else if ("lv".equals(type)) {
            typeColorRes = normalColorRes;
            typeIconRes = lvIconRes;

        } else if ("nd".equals(type)) {
            typeColorRes = normalColorRes;
            typeIconRes = ndIconRes;

        } else if ("de".equals(type)) {
            typeColorRes = normalColorRes;
            typeIconRes = deIconRes;

        } else if ("db".equals(type)) {
            typeColorRes = normalColorRes;
            typeIconRes = dbIconRes;

        } else if ("one_key_call".equals(type)) {
            typeColorRes = callColorRes;
            typeIconRes = oneKeyCallIconRes;

        } else if ("call_no_answer".equals(type)) {
            typeColorRes = callColorRes;
            typeIconRes = callNoAnswerIconRes;

        } else if ("doorbell_call".equals(type)) {
            typeColorRes = callColorRes;
            typeIconRes = doorbellCallIconRes;

        } else if ("doorbell_no_answer".equals(type)) {
            typeColorRes = callColorRes;
            typeIconRes = doorbellCallIconRes;
        }

        // The five bed types are matched only when the flag is on; with it off they keep the
        // default icon and colour.
        if (babyBedSupported) {
            if ("ywbd".equals(type)) {
                typeColorRes = normalColorRes;
                typeIconRes = ywbdIconRes;

            } else if ("ywbf".equals(type)) {
                typeColorRes = normalColorRes;
                typeIconRes = ywbfIconRes;

            } else if ("ywbb".equals(type)) {
                typeColorRes = normalColorRes;
                typeIconRes = ywbbIconRes;

            } else if ("ywbo".equals(type)) {
                typeColorRes = normalColorRes;
                typeIconRes = ywboIconRes;

            } else if ("ywbh".equals(type)) {
                typeColorRes = normalColorRes;
                typeIconRes = ywbhIconRes;
            }
        }

        // A baby_crying message gets its own icon only when cry display is on.
        if (babyCrySupported && "baby_crying".equals(type)) {
            typeColorRes = normalColorRes;
            typeIconRes = babyCryIconRes;
        }

        holder.mPushTypeIv.setImageResource(typeIconRes);
        // The colour applies to the type text, and the icon goes to mPushTypeIv.
        holder.mTypeTv.setTextColor(context.getResources().getColor(typeColorRes));

        //bitmap
        String imageUrl = value.getOssImageUrl();

        // A message without an image URL hides the preview in the else branch below.
        if (!TextUtils.isEmpty(imageUrl)) {
            // The cache key drops the query string, so URLs that differ only in their query share
            // one file; for example, x/a.jpg?t=1 and x/a.jpg?t=2 both become x/a.jpg before
            // encryption.
            int queryIndex = imageUrl.indexOf("?");
            String cacheName = queryIndex >= 0 ? imageUrl.substring(0, queryIndex) : imageUrl;
            cacheName = EncryptionUtil.encrypt(cacheName.getBytes());

            String localPath = null;

            // An existing file with content becomes the load source. A zero-length file is deleted
            // so that the URL is used and the file can be written again.
            if (!TextUtils.isEmpty(cacheName)) {
                File file = new File(FileUtil.getImageCacheDir() + cacheName);
                if (file.exists()) {
                    if (file.length() > 0) {
                        localPath = file.getAbsolutePath();
                    } else {
                        file.delete();
                    }
                }
            }

            // A device not in the list gets the normal preview height. The large height, 146.25
            // dp, is twice the normal 73.125 dp.
            DeviceWrapper deviceWrapper = DeviceListManager.getInstance().findDevice(value.getEseeid());
            {
                // The height is set on every bind because a recycled row may have held a different
                // device's size.
                ViewGroup.LayoutParams layoutParams = holder.mMessageIv.getLayoutParams();
                // linkage-lens devices get a taller preview
                if (deviceWrapper != null && (deviceWrapper.isLensSupportLinkageDevice() || deviceWrapper.isLensNotSupportLinkageDevice())) {
                    layoutParams.height = (int) DensityUtils.dpToPx(context, 146.250F);
                    placeholderImageRes = R.mipmap.msg_alert_placeholder_large;
                } else {
                    layoutParams.height = (int) DensityUtils.dpToPx(context, 73.125F);
                    placeholderImageRes = R.mipmap.msg_alert_placeholder;
                }
                // setLayoutParams is needed so that a changed height takes effect on a view that
                // has already been laid out.
                holder.mMessageIv.setLayoutParams(layoutParams);
            }

            // Shown explicitly because a recycled row may have been hidden by the else branch.
            holder.mMessageIv.setVisibility(View.VISIBLE);

            RequestBuilder<Bitmap> thumb = Glide.with(context).asBitmap();
            // Loads from the local cache file when one was found, and otherwise from the remote
            // URL.
            thumb.load(TextUtils.isEmpty(localPath) ? imageUrl : localPath);
            // override(Integer.MIN_VALUE) is Glide's Target.SIZE_ORIGINAL, so the bitmap is
            // decoded at its source size and centerCrop then fits it to the view. The placeholder
            // shows until the load finishes.
            RequestBuilder<Bitmap> request = thumb.apply(new RequestOptions().override(Integer.MIN_VALUE).placeholder(placeholderImageRes).centerCrop());

            // Copied to final locals so the anonymous listener can read them.
            final String finalLocalPath = localPath;
            final String finalCacheName = cacheName;
            request.listener(new RequestListener<Bitmap>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    if (!TextUtils.isEmpty(finalLocalPath)) {
                        new File(finalLocalPath).delete();
                    }
                    value.setLoadImageException(true);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // A successful load clears the flag set by any earlier failure on the same
                    // message.
                    if (null == resource) {
                        value.setLoadImageException(true);
                    } else {
                        value.setLoadImageException(false);
                        // keep a local copy of the loaded image
                        if (finalCacheName != null && !TextUtils.isEmpty(finalCacheName)) {
                            String cacheImageFileName = FileUtil.getImageCacheDir() + finalCacheName;
                            File cacheImgFile = new File(cacheImageFileName);
                            // Writes only when no file exists, so an image that was loaded from
                            // the cache is not saved again. The max age is 3*24*60*60*1000 =
                            // 259,200,000 ms, which is three days.
                            if (!cacheImgFile.exists()) {
                                LocalCacheManager.Builder builder = new LocalCacheManager.Builder();
                                builder.setChecker(new BitmapCache());
                                builder.setMaxAge(3 * 24 * 60 * 60 * 1000L);
                                builder.getManager().load(new BitmapCache.BitmapSource(cacheImgFile, resource), cacheImageFileName, 11);
                            }
                        }
                    }
                    // Returning false lets Glide go on to set the bitmap into the view.
                    return false;
                }
            });
            // into also cancels any earlier request on this ImageView, so a recycled row does not
            // get an older row's image.
            request.into(holder.mMessageIv);

        } else {
            holder.mMessageIv.setVisibility(View.GONE);
        }

        //设备
        JAGeneral jaGeneral = JAODMManager.mJAODMManager.getJaGeneral();
        // A non-empty prefix goes between the label and the id; for example, prefix AB and id 123
        // give the label text followed by ": AB123".
        String iDPerfix = jaGeneral != null ? jaGeneral.getIDPerfix() : null;
        String deviceIdText = context.getResources().getString(StringResourceIds.device_id_label) + ": " + value.getEseeid();
        if (!TextUtils.isEmpty(iDPerfix)) {
            deviceIdText = context.getResources().getString(StringResourceIds.device_id_label) + ": " + iDPerfix + value.getEseeid();
        }
        holder.mDeviceIdTv.setText(deviceIdText);

        //时间
        AlertMessageInfo.HandledTime time = value.getHandledTime();
        // Each message supplies its own time zone, which is applied to the shared formatter right
        // before formatting.
        timeFormat.setTimeZone(time.getFormatTimezone());
        holder.mTimeTv.setText(timeFormat.format(time.time()));

        //type
        AlertMessageInfo.extraParam extraParam = value.getExtraParam();
        // The keys stay null when there is no extraParam; StringBuilder.append then writes the
        // text null inside the brackets.
        String ywkey = null;
        String bckey = null;
        if (extraParam != null) {
            ywkey = extraParam.getYwkey();
            bckey = extraParam.getBckey();
        }

        // For example, ywbf with ywkey 2 shows the label followed by "(2)". ywbh also adds the bed
        // key suffix after the key, and bc_lowpower2 shows bckey instead.
        StringBuilder builder = new StringBuilder(getTypeLabel(type));
        if ("ywbf".equals(type) || "ywbb".equals(type) || "ywbo".equals(type)) {
            builder.append("(").append(ywkey).append(")");
            holder.mTypeTv.setText(builder.toString());

        } else if ("ywbh".equals(type)) {
            builder.append("(")
                    .append(ywkey).append(context.getResources().getString(StringResourceIds.alert_bed_key_suffix))
                    .append(")");
            holder.mTypeTv.setText(builder.toString());

        } else if ("bc_lowpower2".equals(type)) {
            builder.append("(").append(bckey).append(")");
            holder.mTypeTv.setText(builder.toString());

        } else {
            holder.mTypeTv.setText(builder.toString());
        }

        // Channels are zero-based in the data, so channel 0 is displayed as the label followed by
        // 1.
        String channelText = context.getResources().getString(StringResourceIds.channel_label) + (value.getChannel() + 1);
        holder.mChannelTv.setText(channelText);

        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
        holder.mItemReadIndicateV.setVisibility(value.isRead() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * An inner, non-static class so that its click handler can read the adapter's messages and
     * listener.
     */
    public class MsgAlertHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.msg_alert_item_bg_ll)
        LinearLayout mItemBgLl;

        @BindView(R.id.msg_alert_name_tv)
        TextView mNameTv;

        @BindView(R.id.msg_alert_device_id_tv)
        TextView mDeviceIdTv;

        @BindView(R.id.msg_alert_time_tv)
        TextView mTimeTv;

        @BindView(R.id.msg_alert_read_indicate_v)
        View mItemReadIndicateV;

        @BindView(R.id.msg_alert_type_tv)
        TextView mTypeTv;

        @BindView(R.id.msg_alert_channel_tv)
        TextView mChannelTv;

        @BindView(R.id.msg_alert_message_iv)
        ImageView mMessageIv;

        @BindView(R.id.msg_alert_push_type_iv)
        ImageView mPushTypeIv;

        public MsgAlertHolder(View itemView) {
            super(itemView);
            // Assigns every @BindView field and sets up the click binding to onClickItemBg.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.msg_alert_item_bg_ll)
        void onClickItemBg() {
            // getAdapterPosition returns -1 while the layout is pending. The range check also
            // covers a list that shrank after the row was bound.
            int position = getAdapterPosition();
            if (position >= 0 && position < messages.size()) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, messages.get(position));
                }
            }
        }
    }
}
