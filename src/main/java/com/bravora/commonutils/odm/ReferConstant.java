package com.bravora.commonutils.odm;

/**
 * Where a visit to the cloud store came from: the extra key and the tags the store page reports
 * with its statistics.
 */
public final class ReferConstant {

    /** The extra (intent or bundle) that carries the tag of the place the store was opened from. */
    public static final String REFER_FROM = "refer_from";

    private ReferConstant() {
    }

    /** The places the cloud store (third version) is opened from. */
    public enum CloudStoreV03 {
        REFER_ALARM_MESSAGE_DETAIL_BANNER,
        REFER_ALARM_MESSAGE_PLAYBACK,
        REFER_BOTTOM_TAB_RECHARGE,
        REFER_BOTTOM_TAB_SERVER,
        REFER_CLOUD_DIALOG_GO,
        REFER_COULD_PLAYBACK,
        REFER_COULD_SERVER_DEVICE_LIST,
        REFER_COULD_SERVER_MANAGER,
        REFER_COULD_SHOP_ME,
        REFER_DEVICE_LIST_4G_EXPIRE,
        REFER_DEVICE_LIST_CARD_GO,
        REFER_DEVICE_LIST_CLOUD_EXPIRE,
        REFER_DEVICE_LIST_RECHARGE,
        REFER_DEVICE_LIST_TOP_BANNER,
        REFER_ON_TRAIL_INFO_DEVICE_LIST_CARD,
        REFER_ON_TRAIL_INFO_DEVICE_PLAY,
        REFER_PLAYBACK_BANNER,
        REFER_PLAYBACK_CLOUD_NOBUY_BANNER,
        REFER_PREVIEW_BANNER,
        REFER_SYSTEM_NOTIFICATION;

        /** The tag reported for this place: its name without "REFER_", in lower case. */
        public final String referTag = name().substring("REFER_".length()).toLowerCase(java.util.Locale.US);
    }
}
