/*
 * Maps each layout resource name to the int id the platform uses for it, as public static final
 * fields with no methods, no instance state and no required call order. A caller reads a field and
 * hands the number to an inflating or content-setting call. Values rise strictly in declaration
 * order, from 0x7F0C0023 to 0x7F0C0595, so no two fields share an id. Plain names come first, many
 * with siblings that differ only by a suffix such as _v42, _yellow, _black or _blue. The fields
 * from layout_7f0c043e on are named by their own hex value.
 */
package com.bravora.modulemain.resid;

/**
 * Holds the integer ids of layout resources, one per name, for code in this module to pass
 * wherever the platform takes a layout id. Each value sits inside the resource table built with
 * the app, so a number edited by hand here no longer names that layout. Lookup by an id that is
 * missing from the table throws Resources.NotFoundException rather than returning null. Every
 * field is a compile-time constant, so javac copies the number into each class that reads it. A
 * changed value only reaches classes that are compiled again.
 */
public final class R$layout {
    /**
     * Every value in this class shares the high 16 bits 0x7F0C and differs only in the low 16
     * bits. This first one is 2131492899 = 0x7F0C0023, that is 0x7F0C0000 (2131492864) plus 35.
     * Under Android's packed id layout, the top byte 0x7F is the app's own package and the next
     * byte is the resource type. The top byte is below 0x80, so every id here is a positive Java
     * int, up to 0x7F0C0595 at the end of the class.
     */
    public static final int LODView_layout = 2131492899;
    /**
     * 2131492900 is 0x7F0C0024, one entry above LODView_layout, so the two LODView names are
     * entries 0x23 and 0x24 of the same type. The _bg name has its own id, and inflating one does
     * not load the other.
     */
    public static final int LODView_layout_bg = 2131492900;
    /**
     * Values rise with the names but are not contiguous: this one is 2131492901 and the next is
     * 2131492908, a gap of 7. An id therefore cannot be worked out by adding one to its neighbour.
     * Each constant has to be read by name.
     */
    public static final int abc_alert_dialog_button_bar_material = 2131492901;
    public static final int abc_alert_dialog_material = 2131492908;
    /**
     * abc_alert_dialog_title_material is 0x7F0C002F, entry 47, three after
     * abc_alert_dialog_material, so the three abc_alert_dialog names are entries 37, 44 and 47.
     * abc_dialog_title_material at 2131492918 is a different entry despite the similar name.
     */
    public static final int abc_alert_dialog_title_material = 2131492911;
    public static final int abc_dialog_title_material = 2131492918;
    /**
     * The three abc_list_menu_item names sit at 2131492927, 2131492928 and 2131492934, entries 63,
     * 64 and 70. The first two are adjacent but radio is six further on, so a form cannot be
     * reached by adding a fixed offset to the checkbox id.
     */
    public static final int abc_list_menu_item_checkbox = 2131492927;
    public static final int abc_list_menu_item_icon = 2131492928;
    public static final int abc_list_menu_item_radio = 2131492934;
    /**
     * The two abc_popup_menu names are 2131492936 and 2131492940, four apart, and no field here
     * uses 2131492937 to 2131492939. The header and item layouts are separate entries, each named
     * by its own field.
     */
    public static final int abc_popup_menu_header_item_layout = 2131492936;
    public static final int abc_popup_menu_item_layout = 2131492940;
    public static final int abc_screen_toolbar = 2131492941;
    public static final int abc_search_view = 2131492949;
    public static final int add_auxiliary_boot_dialog = 2131492955;
    /**
     * The jump from 2131492955 to 2131493075 is 120, the largest gap in the first part of the
     * list. The entries in that range have no field in this class, so a layout in that range
     * cannot be referred to through R$layout.
     */
    public static final int alarm_message_list_item = 2131493075;
    public static final int animation_play_view = 2131493078;
    public static final int app_version_title_view_layout = 2131493083;
    public static final int auxiliary_nickname_input_activity = 2131493091;
    /**
     * 2131493123 is 0x7F0C0103, entry 259, the first field whose entry index needs more than one
     * byte. The index takes the whole low 16 bits, so the type byte 0x0C stays the same when the
     * index passes 0xFF.
     */
    public static final int batch_add_auxil_select_type_dialog = 2131493123;
    public static final int batch_add_check_status_dialog = 2131493125;
    public static final int batch_add_select_service_provide_dialog = 2131493126;
    public static final int batch_title_bar = 2131493127;
    /**
     * 2131493286 is 0x7F0C01A6, entry 422, which is 159 above batch_title_bar at 2131493127. No
     * field in this class uses a value in between, so the batch_ and bind_ names are far apart in
     * value though adjacent here.
     */
    public static final int bind_remote_control_layout = 2131493286;
    /**
     * The three bind_zzbell names take 2131493295, 2131493301 and 2131493302. Only the _first and
     * _syncv2_fail layouts are adjacent, and the device layout is six below them.
     */
    public static final int bind_zzbell_device_layout = 2131493295;
    public static final int bind_zzbell_first_layout = 2131493301;
    public static final int bind_zzbell_syncv2_fail_layout = 2131493302;
    public static final int broadcast_zzbell_layout = 2131493304;
    public static final int camera_access_layout = 2131493307;
    public static final int camera_setting_activity_layout = 2131493308;
    /**
     * The cjt_ names from here to cjt_pairing_third_fail hold the seven consecutive values
     * 2131493309 to 2131493315. 2131493316 and 2131493317 have no field, and the family resumes
     * with cjt_phone_layout at 2131493318.
     */
    public static final int cjt_floating_view = 2131493309;
    public static final int cjt_notification_layout = 2131493310;
    public static final int cjt_pairing_first = 2131493311;
    public static final int cjt_pairing_second = 2131493312;
    public static final int cjt_pairing_third = 2131493313;
    /**
     * 2131493314 is one above cjt_pairing_third and is a separate entry, not a platform-selected
     * variant of it. Code that wants this form on some platform releases must pass this field
     * itself.
     */
    public static final int cjt_pairing_third_android_o = 2131493314;
    public static final int cjt_pairing_third_fail = 2131493315;
    public static final int cjt_phone_layout = 2131493318;
    public static final int cjt_prompt_layout = 2131493320;
    public static final int cjt_zzbell_thrid_status_item = 2131493322;
    public static final int cloudstorage_card_info_activity = 2131493324;
    public static final int company_add_dev_no_more_item = 2131493331;
    public static final int company_dev_more_layout = 2131493332;
    public static final int company_lock_warning_tip_activity = 2131493333;
    public static final int company_zzbell_username_et = 2131493334;
    public static final int context_menu_layout = 2131493336;
    /**
     * default_num_item through dev_setting_lan_pass_layout hold 2131493343 to 2131493346 with no
     * gap, that is entries 479 to 482 of the layout type.
     */
    public static final int default_num_item = 2131493343;
    public static final int dev_acceptor_fragment = 2131493344;
    public static final int dev_list = 2131493345;
    public static final int dev_setting_lan_pass_layout = 2131493346;
    public static final int dialog_add_device_title_half = 2131493349;
    public static final int dialog_app_version_layout = 2131493355;
    public static final int dialog_batch_add_device_for_list = 2131493359;
    /**
     * The three dialog_by_dev_net names take 2131493360, 2131493361 and 2131493362. _only_input is
     * a separate entry from _input, so the two cannot stand in for each other.
     */
    public static final int dialog_by_dev_net_input = 2131493360;
    public static final int dialog_by_dev_net_once = 2131493361;
    public static final int dialog_by_dev_net_only_input = 2131493362;
    /**
     * Spellings such as "cutom" and "madel" are part of the resource names and must match the
     * layout names exactly. Correcting the field name alone breaks every reference to it without
     * changing which layout is loaded.
     */
    public static final int dialog_cutom_layout = 2131493369;
    public static final int dialog_device_more_custom_list_layout = 2131493372;
    public static final int dialog_dev_acceptor_call_message = 2131493374;
    public static final int dialog_display_zz_layout = 2131493382;
    public static final int dialog_doudou_num_layout = 2131493383;
    /**
     * A name with the _v42 suffix is a separate resource with its own id: 2131493385 here, against
     * 2131493383 for the plain name. Platform configuration qualifiers give all variants of one
     * resource a single shared id. Two ids mean the caller, not the platform, decides which of the
     * two is inflated.
     */
    public static final int dialog_doudou_num_layout_v42 = 2131493385;
    public static final int dialog_duoduo_getapp_tips_layout = 2131493386;
    public static final int dialog_dxg_layout = 2131493390;
    /**
     * Here the _v42 form is adjacent to its base, at 2131493390 and 2131493391.
     * dialog_doudou_num_layout and its _v42 form are two apart, and dialog_login_way_layout's pair
     * is three apart, so the distance from a base to its variant is not fixed.
     */
    public static final int dialog_dxg_layout_v42 = 2131493391;
    public static final int dialog_ecloud_experience_tips = 2131493396;
    public static final int dialog_edit_mth_layout = 2131493397;
    public static final int dialog_edit_name_layout = 2131493398;
    public static final int dialog_give_dev_time = 2131493400;
    public static final int dialog_give_device_success = 2131493401;
    public static final int dialog_give_up_add_device_layout = 2131493404;
    public static final int dialog_give_up_add_device_layout_v42 = 2131493405;
    public static final int dialog_have_recently_add_list_layout = 2131493406;
    public static final int dialog_invite_sub_dev_layout = 2131493407;
    public static final int dialog_login_way_layout = 2131493408;
    public static final int dialog_login_way_layout_v42 = 2131493411;
    public static final int dialog_main_madel_layout = 2131493414;
    /**
     * The _black, _yellow and _blue forms are likewise separate entries with separate ids, for
     * example 2131493415 and 2131493418 beside 2131493414. Swapping one name for another at a call
     * site changes which layout file is loaded.
     */
    public static final int dialog_main_madel_layout_black = 2131493415;
    /**
     * The five dialog_main_madel_layout forms hold 2131493414, 2131493415, 2131493417, 2131493418
     * and 2131493419. 2131493416 has no field, and the family has a _black form but no _black_v42
     * or _blue form.
     */
    public static final int dialog_main_madel_layout_v42 = 2131493417;
    public static final int dialog_main_madel_layout_yellow = 2131493418;
    public static final int dialog_main_madel_layout_yellow_v42 = 2131493419;
    public static final int dialog_modify_mth_layout = 2131493427;
    public static final int dialog_net_config_layout = 2131493428;
    public static final int dialog_not_free_layout = 2131493430;
    public static final int dialog_order_layout = 2131493432;
    public static final int dialog_order_list_layout = 2131493434;
    public static final int dialog_overdued_layout = 2131493435;
    public static final int dialog_paqsm_layout = 2131493437;
    /**
     * Each of the three paqsm bases, dialog_paqsm_layout, dialog_paqsm_wifi_cz_layout and
     * dialog_paqsm_wifi_layout, has _blue, _v42, _yellow and _yellow_v42 forms. None has a _black
     * or _blue_v42 form, so code that picks a form from a colour setting has no field to use in
     * those two cases.
     */
    public static final int dialog_paqsm_layout_blue = 2131493439;
    public static final int dialog_paqsm_layout_v42 = 2131493440;
    public static final int dialog_paqsm_layout_yellow = 2131493441;
    public static final int dialog_paqsm_layout_yellow_v42 = 2131493442;
    /**
     * 2131493443 lies between the last dialog_paqsm_layout form (2131493442) and
     * dialog_paqsm_wifi_cz_layout (2131493444). Despite the shared prefix it is its own name, not
     * a suffix form of dialog_paqsm_layout. dialog_sxfs_style_layout_2 at 2131493471 is the only
     * other _style_layout_2 name.
     */
    public static final int dialog_paqsm_style_layout_2 = 2131493443;
    public static final int dialog_paqsm_wifi_cz_layout = 2131493444;
    public static final int dialog_paqsm_wifi_cz_layout_blue = 2131493445;
    public static final int dialog_paqsm_wifi_cz_layout_v42 = 2131493446;
    public static final int dialog_paqsm_wifi_cz_layout_yellow = 2131493447;
    public static final int dialog_paqsm_wifi_cz_layout_yellow_v42 = 2131493448;
    /**
     * The wifi_cz group holds 2131493444 to 2131493448 and the wifi group 2131493449 to
     * 2131493453, five consecutive ids each, in the same order of forms: plain, _blue, _v42,
     * _yellow, _yellow_v42. dialog_paqsm_layout differs, with no field at 2131493438 between its
     * plain and _blue forms.
     */
    public static final int dialog_paqsm_wifi_layout = 2131493449;
    public static final int dialog_paqsm_wifi_layout_blue = 2131493450;
    public static final int dialog_paqsm_wifi_layout_v42 = 2131493451;
    public static final int dialog_paqsm_wifi_layout_yellow = 2131493452;
    public static final int dialog_paqsm_wifi_layout_yellow_v42 = 2131493453;
    public static final int dialog_password_layout = 2131493454;
    public static final int dialog_please_end_add_device_title_layout = 2131493455;
    public static final int dialog_qrcode_choose = 2131493456;
    public static final int dialog_qx_srjmy_view = 2131493458;
    public static final int dialog_select_fault_reason_layout = 2131493459;
    public static final int dialog_select_will_add_device_layout = 2131493460;
    public static final int dialog_select_will_add_device_layout_v42 = 2131493461;
    public static final int dialog_set_batch_add_wifi_dialog = 2131493462;
    public static final int dialog_set_device_permission = 2131493463;
    public static final int dialog_share_dev_layout = 2131493464;
    public static final int dialog_share_dev_manager_layout = 2131493465;
    public static final int dialog_share_dev_query_layout = 2131493466;
    public static final int dialog_show_config_layout = 2131493467;
    public static final int dialog_song_swavo = 2131493468;
    public static final int dialog_sxfs_layout = 2131493469;
    public static final int dialog_sxfs_layout_v42 = 2131493470;
    public static final int dialog_sxfs_style_layout_2 = 2131493471;
    public static final int dialog_time_choose_layout = 2131493472;
    public static final int dialog_tips_layout = 2131493473;
    public static final int dialog_tips_layout_blue = 2131493474;
    /**
     * All five dialog_tips_layout forms, from 2131493473 up to 2131493477, are distinct values.
     * Every value in this class is distinct, so no two names load the same layout by id.
     */
    public static final int dialog_tips_layout_v42 = 2131493475;
    public static final int dialog_tips_layout_yellow = 2131493476;
    public static final int dialog_tips_layout_yellow_v42 = 2131493477;
    public static final int dialog_try_success_layout = 2131493479;
    /**
     * dialog_try_success_layout_v42 at 2131493482 is three above the plain form at 2131493479. The
     * values 2131493480 and 2131493481 between them have no field here.
     */
    public static final int dialog_try_success_layout_v42 = 2131493482;
    public static final int dialog_used_device_option = 2131493484;
    public static final int dialog_version_upgrade = 2131493485;
    public static final int dialog_wifi_config_layout = 2131493486;
    /**
     * Only the _yellow and _yellow_v42 forms of dialog_wifi_wave_tips_layout have fields, at
     * 2131493488 and 2131493490. There is no plain dialog_wifi_wave_tips_layout here, so a caller
     * cannot fall back from a colour form to a base form for this layout.
     */
    public static final int dialog_wifi_wave_tips_layout_yellow = 2131493488;
    public static final int dialog_wifi_wave_tips_layout_yellow_v42 = 2131493490;
    public static final int dialog_yycj_layout = 2131493491;
    public static final int dialog_yycj_space_no_enough_layout = 2131493492;
    public static final int dialog_zxing_input = 2131493494;
    public static final int dropdown_alarm_list_item = 2131493495;
    public static final int dynamic_region_item = 2131493498;
    public static final int ecloud_proclaims = 2131493499;
    public static final int edit_sub_dev_switch_layout = 2131493500;
    public static final int empty_alarm_layout = 2131493501;
    /**
     * The empty_ family pairs a plain and a _yellow form for alarm, ll and rl: 2131493501 and
     * 2131493502, 2131493508 and 2131493509, 2131493510 and 2131493511. empty_custom_dev_layout,
     * empty_dev_browse_state and empty_layout_alarm_plan have no colour form.
     */
    public static final int empty_alarm_layout_yellow = 2131493502;
    public static final int empty_custom_dev_layout = 2131493505;
    public static final int empty_dev_browse_state = 2131493506;
    public static final int empty_layout_alarm_plan = 2131493507;
    public static final int empty_ll_layout = 2131493508;
    public static final int empty_ll_layout_yellow = 2131493509;
    public static final int empty_rl_layout = 2131493510;
    public static final int empty_rl_layout_yellow = 2131493511;
    public static final int exception_client_layout = 2131493513;
    public static final int expire_desk_layout = 2131493514;
    /**
     * The _old suffix names a separate entry, like the colour suffixes: 2131493515 here against
     * 2131493514 for expire_desk_layout. The same one-apart pattern holds for
     * layout_dimmer_lamp_start_time_select_old and layout_trigger_start_time_old.
     */
    public static final int expire_desk_layout_old = 2131493515;
    public static final int fail_add_device_tip_layout = 2131493516;
    public static final int fail_device_other_bind_layout = 2131493517;
    public static final int fail_device_set_pwd_failed = 2131493519;
    public static final int fail_tip_layout = 2131493520;
    public static final int fall_detection_version_dialog_layout = 2131493521;
    public static final int favor_zzbell_list_item = 2131493522;
    public static final int final_success_layout = 2131493523;
    public static final int floating_window_layout = 2131493524;
    public static final int floor_time_item = 2131493525;
    public static final int fragment_add_auxiliary_account = 2131493526;
    public static final int fragment_add_batch_device = 2131493527;
    public static final int fragment_add_device_error_layout = 2131493528;
    public static final int fragment_add_sub_device = 2131493529;
    public static final int fragment_auxiliary_list = 2131493530;
    public static final int fragment_custom_album = 2131493531;
    public static final int fragment_custom_zzbell = 2131493532;
    public static final int fragment_dev_list = 2131493533;
    public static final int fragment_device_alarm_plan = 2131493534;
    public static final int fragment_device_revision_successful = 2131493535;
    public static final int fragment_devices_list_v42 = 2131493536;
    public static final int fragment_duoduo_setting = 2131493537;
    /**
     * fragment_duoduo_setting and its _v42 form are 2131493537 and 2131493539, with no field at
     * 2131493538 or 2131493540. The fragment_ names therefore do not form one unbroken run of ids.
     */
    public static final int fragment_duoduo_setting_v42 = 2131493539;
    /**
     * fragment_dxg_setting_v42 at 2131493541 has no plain fragment_dxg_setting beside it, while
     * dialog_dxg_layout has both forms. A _v42 field in this class does not imply that its base
     * name exists here too.
     */
    public static final int fragment_dxg_setting_v42 = 2131493541;
    public static final int fragment_ecloud_mvap_list = 2131493542;
    public static final int fragment_expire_desk_dia = 2131493543;
    public static final int fragment_guest_shared = 2131493544;
    public static final int fragment_have_recently_add_list = 2131493545;
    public static final int fragment_me_v42 = 2131493546;
    public static final int fragment_message_list = 2131493547;
    public static final int fragment_my_custom = 2131493548;
    public static final int fragment_my_shared = 2131493549;
    public static final int fragment_new_add = 2131493550;
    public static final int fragment_new_add_v42 = 2131493551;
    public static final int fragment_privacy_mode = 2131493552;
    /**
     * 2131493591 is 0x7F0C02D7, entry 727, which is 39 above fragment_privacy_mode at 2131493552.
     * The values between them have no field here.
     */
    public static final int home_bottom_fucation_zzbell_item_layout = 2131493591;
    public static final int home_manager_new_device_prompt_layout = 2131493592;
    /**
     * The five home_manager_new_device_prompt_layout forms take 2131493592 to 2131493596 with no
     * gap, in the order plain, _black, _v42, _yellow, _yellow_v42. The message center item, my
     * details, system message item and system setting tile families further on use the same order.
     */
    public static final int home_manager_new_device_prompt_layout_black = 2131493593;
    public static final int home_manager_new_device_prompt_layout_v42 = 2131493594;
    public static final int home_manager_new_device_prompt_layout_yellow = 2131493595;
    public static final int home_manager_new_device_prompt_layout_yellow_v42 = 2131493596;
    public static final int home_search_title_view_layout = 2131493597;
    public static final int home_title_view_layout = 2131493599;
    public static final int inner_connect_dialog_layout = 2131493600;
    public static final int input_password_layout = 2131493601;
    /**
     * This name ends in _v_42, with an extra underscore, and is a different identifier from the
     * _v42 names elsewhere. Searches for one spelling do not find the other.
     */
    public static final int input_password_layout_v_42 = 2131493602;
    public static final int item_ecloud_mvap_device_list = 2131493604;
    public static final int item_ecloud_mvap_file_list = 2131493605;
    public static final int item_gray_layout = 2131493606;
    public static final int item_network_set_vr = 2131493607;
    public static final int item_vr_set_previw_e3 = 2131493608;
    /**
     * layout_add_device_f2f_success has no _v42 form of its own. The two _v42 fields in this group
     * belong to the _for_sub_dev and _for_wifi_dev names, at 2131493611 and 2131493613, and the
     * five names fill 2131493609 to 2131493613.
     */
    public static final int layout_add_device_f2f_success = 2131493609;
    public static final int layout_add_device_f2f_success_for_sub_dev = 2131493610;
    public static final int layout_add_device_f2f_success_for_sub_dev_v42 = 2131493611;
    public static final int layout_add_device_f2f_success_for_wifi_dev = 2131493612;
    public static final int layout_add_device_f2f_success_for_wifi_dev_v42 = 2131493613;
    public static final int layout_add_sub_device = 2131493614;
    public static final int layout_alarm_record_filter = 2131493615;
    public static final int layout_auth_account_share_title_extra = 2131493616;
    public static final int layout_auxiliary_message_item = 2131493617;
    public static final int layout_azl_bt_chip_device_adapter = 2131493618;
    public static final int layout_back_center_privacy_dialog_content = 2131493619;
    public static final int layout_base_manager_title = 2131493620;
    public static final int layout_battery_drop_waring_dialog_content = 2131493622;
    public static final int layout_bottom_tab_item = 2131493623;
    public static final int layout_camera_arrangement_select_two_item = 2131493624;
    public static final int layout_city_chooser_spinner_item = 2131493625;
    public static final int layout_close_lock_dialog_content = 2131493628;
    public static final int layout_company_manager_title = 2131493629;
    public static final int layout_confirm_dialog_content_view = 2131493630;
    public static final int layout_create_password_step_layout = 2131493631;
    public static final int layout_custom_dialog_blue = 2131493632;
    /**
     * layout_custom_dialog_blue at 2131493632 comes before this field at 2131493633 even though
     * date sorts before dialog. A name's alphabetical place therefore does not fix its position
     * here; its value does.
     */
    public static final int layout_custom_date_and_edit_view_layout_v42 = 2131493633;
    public static final int layout_custom_date_and_edit_w_view_layout = 2131493634;
    public static final int layout_custom_date_view_layout = 2131493635;
    /**
     * This name uses the _v_42 spelling, like input_password_layout_v_42. The same base has plain,
     * _white, _white_left and _yellow forms at 2131493635, 2131493637, 2131493638 and 2131493639,
     * with this one at 2131493636.
     */
    public static final int layout_custom_date_view_layout_v_42 = 2131493636;
    public static final int layout_custom_date_view_layout_white = 2131493637;
    public static final int layout_custom_date_view_layout_white_left = 2131493638;
    public static final int layout_custom_date_view_layout_yellow = 2131493639;
    public static final int layout_custom_dialog_blue_content = 2131493640;
    public static final int layout_custom_dialog_yellow = 2131493641;
    public static final int layout_custom_dialog_yellow_content = 2131493642;
    /**
     * layout_custom_dialog has _blue, _yellow and _yellow_v42 forms but no plain field, and the
     * _blue and _yellow forms each have a _content companion. _blue at 2131493632 is eight below
     * its _content at 2131493640, while _yellow at 2131493641 is one below its _content at
     * 2131493642, so a companion cannot be reached by a fixed offset.
     */
    public static final int layout_custom_dialog_yellow_v42 = 2131493643;
    public static final int layout_custom_edittext_layout = 2131493644;
    public static final int layout_custom_edittext_layout_black = 2131493645;
    public static final int layout_custom_edittext_layout_v42 = 2131493646;
    public static final int layout_custom_edittext_layout_yellow = 2131493647;
    public static final int layout_custom_edittext_layout_yellow_v42 = 2131493648;
    public static final int layout_custom_title_view = 2131493649;
    /**
     * Only layout_custom_title_view (2131493649) and this _yellow_v42 form exist for that base.
     * The value 2131493650 between them has no field, so there is no _yellow form to pair with
     * this one.
     */
    public static final int layout_custom_title_view_yellow_v42 = 2131493651;
    /**
     * This value equals 0x7F0C0314, which is 2131492864 plus 788, the same hex digits that appear
     * in its name. Names of this form follow the value, so the name and the number have to change
     * together.
     */
    public static final int layout_7f0c0314 = 2131493652;
    public static final int layout_custom_view = 2131493653;
    public static final int layout_custom_view_anim_layout = 2131493654;
    public static final int layout_custom_view_blue = 2131493655;
    /**
     * layout_custom_view_v42 at 2131493657 follows _blue at 2131493655, and 2131493656 has no
     * field. The base has _blue, _v42, _yellow and _yellow_v42 forms, plus the separately named
     * layout_custom_view_anim_layout.
     */
    public static final int layout_custom_view_v42 = 2131493657;
    public static final int layout_custom_view_yellow = 2131493658;
    public static final int layout_custom_view_yellow_v42 = 2131493659;
    public static final int layout_custom_webview = 2131493660;
    /**
     * layout_custom_webview has _blue, _yellow and _yellow_v42 forms at 2131493661 to 2131493663
     * but no _v42 form. It cannot be switched to a _v42 form the way layout_custom_view can.
     */
    public static final int layout_custom_webview_blue = 2131493661;
    public static final int layout_custom_webview_yellow = 2131493662;
    public static final int layout_custom_webview_yellow_v42 = 2131493663;
    public static final int layout_date_value = 2131493664;
    public static final int layout_daytime_set_day_dialog_content = 2131493665;
    public static final int layout_daytime_set_night_dialog_content = 2131493666;
    public static final int layout_dimmer_lamp_start_time_select = 2131493667;
    public static final int layout_dimmer_lamp_start_time_select_old = 2131493668;
    public static final int layout_disk_detail_title_middle = 2131493669;
    public static final int layout_e3_target_lock = 2131493670;
    public static final int layout_e3_target_lock_new = 2131493671;
    public static final int layout_e3_target_lock_show_notice = 2131493672;
    public static final int layout_empty_no_data = 2131493673;
    /**
     * layout_ff69 is an ordinary name even though it contains hex-like letters: 2131493674 is
     * 0x7F0C032A. The ff69 part is therefore not this field's value, unlike the layout_7f0c names.
     */
    public static final int layout_ff69 = 2131493674;
    public static final int layout_ff69_new_add = 2131493675;
    public static final int layout_ff69_sort_item = 2131493676;
    public static final int layout_ff69_sort_view = 2131493677;
    public static final int layout_ff69_three_sort_item = 2131493678;
    public static final int layout_finger_destroy_confirm_dialog_content_view = 2131493679;
    public static final int layout_foot_message_item = 2131493680;
    public static final int layout_guard_mode_item = 2131493681;
    public static final int layout_hardingg91_cameral = 2131493682;
    public static final int layout_head_detail_update_other = 2131493683;
    public static final int layout_head_info_item = 2131493684;
    public static final int layout_home_manager_add_sing = 2131493685;
    public static final int layout_home_manager_bar = 2131493686;
    public static final int layout_home_manager_bar_black = 2131493687;
    public static final int layout_home_manager_bar_yellow = 2131493688;
    public static final int layout_home_me_header = 2131493689;
    public static final int layout_home_search_title = 2131493690;
    public static final int layout_intelligent_lamp_time_view = 2131493691;
    public static final int layout_intimate_item = 2131493692;
    public static final int layout_ipcp = 2131493693;
    public static final int layout_listview_child_fail_item = 2131493694;
    public static final int layout_listview_child_sub_dev_item_layout = 2131493695;
    public static final int layout_loading_dialog_content = 2131493696;
    public static final int layout_message_center_item = 2131493697;
    public static final int layout_message_center_item_black = 2131493698;
    public static final int layout_message_center_item_v42 = 2131493699;
    public static final int layout_message_center_item_yellow = 2131493700;
    public static final int layout_message_center_item_yellow_v42 = 2131493701;
    public static final int layout_message_item = 2131493702;
    /**
     * layout_messagecenter_title_view is spelled without the underscore used by
     * layout_message_center_item. It has plain, _black, _yellow and _yellow_v42 forms at
     * 2131493703 to 2131493706 and no _v42 form.
     */
    public static final int layout_messagecenter_title_view = 2131493703;
    public static final int layout_messagecenter_title_view_black = 2131493704;
    public static final int layout_messagecenter_title_view_yellow = 2131493705;
    public static final int layout_messagecenter_title_view_yellow_v42 = 2131493706;
    public static final int layout_monitor_item = 2131493707;
    public static final int layout_more_function_my_ai_item = 2131493708;
    public static final int layout_more_function_task = 2131493709;
    public static final int layout_more_function_task_wifi = 2131493710;
    public static final int layout_more_function_task_wifi_title = 2131493711;
    public static final int layout_my_details_layout = 2131493712;
    public static final int layout_my_details_layout_black = 2131493713;
    public static final int layout_my_details_layout_v42 = 2131493714;
    public static final int layout_my_details_layout_yellow = 2131493715;
    public static final int layout_my_details_layout_yellow_v42 = 2131493716;
    public static final int layout_net_msg_item = 2131493717;
    public static final int layout_night_all_night_select = 2131493718;
    /**
     * layout_notify_nonforce_upgrade has _yellow and _yellow_v42 forms at 2131493720 and
     * 2131493721 but no _v42 or _black form.
     */
    public static final int layout_notify_nonforce_upgrade = 2131493719;
    public static final int layout_notify_nonforce_upgrade_yellow = 2131493720;
    public static final int layout_notify_nonforce_upgrade_yellow_v42 = 2131493721;
    public static final int layout_pass_keys_share_history = 2131493722;
    public static final int layout_password_doubel_step = 2131493723;
    public static final int layout_position_dialog_content_layout = 2131493724;
    /**
     * 2131493726 follows layout_position_dialog_content_layout at 2131493724, leaving 2131493725
     * without a field. The four layout_pwd_manager names then run to 2131493729.
     */
    public static final int layout_pwd_manager_custom_date_view_layout = 2131493726;
    public static final int layout_pwd_manager_custom_edittext_layout = 2131493727;
    public static final int layout_pwd_manager_custom_no_date_and_edit_view_layout = 2131493728;
    public static final int layout_pwd_manager_custom_view = 2131493729;
    /**
     * 2131493735 is 0x7F0C0367, that is 2131492864 plus 871. This is why the entry sits between
     * layout_pwd_manager_custom_view (2131493729) and layout_static_alarm_age (2131493736).
     */
    public static final int layout_7f0c0367 = 2131493735;
    public static final int layout_static_alarm_age = 2131493736;
    public static final int layout_system_message_item = 2131493737;
    public static final int layout_system_message_item_black = 2131493738;
    public static final int layout_system_message_item_v42 = 2131493739;
    public static final int layout_system_message_item_yellow = 2131493740;
    public static final int layout_system_message_item_yellow_v42 = 2131493741;
    /**
     * layout_system_setting_item_layout_v42 at 2131493742 has no plain
     * layout_system_setting_item_layout field. The layout_system_setting_tile family after it has
     * all five forms, from 2131493743 to 2131493747.
     */
    public static final int layout_system_setting_item_layout_v42 = 2131493742;
    public static final int layout_system_setting_tile = 2131493743;
    public static final int layout_system_setting_tile_black = 2131493744;
    public static final int layout_system_setting_tile_v42 = 2131493745;
    public static final int layout_system_setting_tile_yellow = 2131493746;
    public static final int layout_system_setting_tile_yellow_v42 = 2131493747;
    public static final int layout_time_axis_item = 2131493748;
    public static final int layout_time_axis_tick_item = 2131493749;
    /**
     * 2131493751 comes after layout_time_axis_tick_item at 2131493749, so 2131493750 has no field.
     * The _v42 form of this layout is two above it, at 2131493753.
     */
    public static final int layout_time_value_view_layout = 2131493751;
    /**
     * 2131493752 is 0x7F0C0378, which lies between the two layout_time_value_view_layout entries
     * (2131493751 and 2131493753). Ordering by value, not by name, explains why it breaks the
     * alphabetical run.
     */
    public static final int layout_7f0c0378 = 2131493752;
    public static final int layout_time_value_view_layout_v42 = 2131493753;
    public static final int layout_timing_power_on_off_item = 2131493754;
    public static final int layout_top_tab_item = 2131493755;
    public static final int layout_total_edit_edit = 2131493757;
    /**
     * _200 is part of the resource name, and its value is simply the next id after
     * layout_total_edit_edit. It sits between the plain and _black forms, so the six
     * layout_total_edit_edit names hold 2131493757 to 2131493762 in the order plain, _200, _black,
     * _v42, _yellow, _yellow_v42.
     */
    public static final int layout_total_edit_edit_200 = 2131493758;
    public static final int layout_total_edit_edit_black = 2131493759;
    public static final int layout_total_edit_edit_v42 = 2131493760;
    public static final int layout_total_edit_edit_yellow = 2131493761;
    public static final int layout_total_edit_edit_yellow_v42 = 2131493762;
    /**
     * 2131493766 is four above layout_total_edit_edit_yellow_v42 at 2131493762. The values
     * 2131493763 to 2131493765 have no field here.
     */
    public static final int layout_trigger_action_item = 2131493766;
    public static final int layout_trigger_start_time = 2131493767;
    public static final int layout_trigger_start_time_old = 2131493768;
    public static final int layout_use_offline_dialog_content = 2131493769;
    public static final int layout_use_out_router_dialog_content = 2131493770;
    public static final int layout_use_router_dialog_content = 2131493771;
    public static final int layout_use_router_offline_now_dialog_content = 2131493772;
    public static final int layout_warning_hint = 2131493773;
    public static final int layout_weight_shape_view = 2131493774;
    public static final int layout_weight_shape_view_v42 = 2131493775;
    public static final int layout_wifi_manager_title = 2131493777;
    public static final int log_list_layout = 2131493778;
    public static final int logout_dialog_layout = 2131493779;
    /**
     * logout_dialog_layout_2 and its _v42 form, at 2131493780 and 2131493781, are separate from
     * logout_dialog_layout at 2131493779. The _black field at 2131493782 comes after them, and
     * this family has no _yellow form.
     */
    public static final int logout_dialog_layout_2 = 2131493780;
    public static final int logout_dialog_layout_2_v42 = 2131493781;
    public static final int logout_dialog_layout_black = 2131493782;
    /**
     * The mbridge_ entries run without a gap from 2131493799 to 2131493836, 38 consecutive ids.
     * This is the longest run in the class in which each id is exactly one more than the last.
     */
    public static final int mbridge_bt_container = 2131493799;
    public static final int mbridge_cm_alertview = 2131493800;
    public static final int mbridge_cm_feedbackview = 2131493801;
    public static final int mbridge_cm_loading_layout = 2131493802;
    public static final int mbridge_more_offer_activity = 2131493803;
    public static final int mbridge_nativex_fullbasescreen = 2131493804;
    public static final int mbridge_nativex_fullscreen_top = 2131493805;
    public static final int mbridge_nativex_mbmediaview = 2131493806;
    public static final int mbridge_nativex_playerview = 2131493807;
    public static final int mbridge_order_layout_item = 2131493808;
    public static final int mbridge_order_layout_list_landscape = 2131493809;
    /**
     * The _landscape and _portrait names, such as 2131493809 and 2131493810 here, are separate
     * adjacent entries, so the caller chooses one by orientation and passes that field. The same
     * holds for the end card, native half, same choice and splash pairs below.
     */
    public static final int mbridge_order_layout_list_portrait = 2131493810;
    public static final int mbridge_playercommon_player_view = 2131493811;
    public static final int mbridge_reward_activity_video_templete = 2131493812;
    public static final int mbridge_reward_activity_video_templete_transparent = 2131493813;
    public static final int mbridge_reward_clickable_cta = 2131493814;
    public static final int mbridge_reward_end_card_layout_landscape = 2131493815;
    public static final int mbridge_reward_end_card_layout_portrait = 2131493816;
    public static final int mbridge_reward_end_card_more_offer_item = 2131493817;
    public static final int mbridge_reward_endcard_h5 = 2131493818;
    public static final int mbridge_reward_endcard_native_half_landscape = 2131493819;
    public static final int mbridge_reward_endcard_native_half_portrait = 2131493820;
    public static final int mbridge_reward_endcard_native_hor = 2131493821;
    public static final int mbridge_reward_endcard_native_land = 2131493822;
    public static final int mbridge_reward_endcard_vast = 2131493823;
    public static final int mbridge_reward_layer_floor = 2131493824;
    /**
     * The numeric suffixes 302, 802 and 904 are part of the resource names. The ids themselves are
     * simply consecutive, 2131493825 to 2131493827.
     */
    public static final int mbridge_reward_layer_floor_302 = 2131493825;
    public static final int mbridge_reward_layer_floor_802 = 2131493826;
    public static final int mbridge_reward_layer_floor_904 = 2131493827;
    public static final int mbridge_reward_layer_floor_bottom = 2131493828;
    public static final int mbridge_reward_more_offer_view = 2131493829;
    public static final int mbridge_reward_videoend_cover = 2131493830;
    public static final int mbridge_reward_videoview_item = 2131493831;
    public static final int mbridge_reward_view_tag_item = 2131493832;
    public static final int mbridge_same_choice_one_layout_landscape = 2131493833;
    public static final int mbridge_same_choice_one_layout_portrait = 2131493834;
    public static final int mbridge_splash_landscape = 2131493835;
    public static final int mbridge_splash_portrait = 2131493836;
    /**
     * After the mbridge_ run the ids jump from 2131493836 to 2131493894, a gap of 58. The few
     * named entries that follow are spread thinly before the hex-named block begins.
     */
    public static final int setting_dev_pwd_dialog = 2131493894;
    /**
     * upgrade_dialog_layout (2131493911, entry 1047) and dialog_version_upgrade (2131493485) are
     * different entries despite the similar words. Swapping one for the other changes the layout
     * that is loaded.
     */
    public static final int upgrade_dialog_layout = 2131493911;
    /**
     * wave_view is 0x7F0C0428, entry 1064, and is the last plain name. layout_7f0c043e below is 22
     * entries further on, at 2131493950.
     */
    public static final int wave_view = 2131493928;
    /**
     * From here to the end every field is named by its value in hex. This one is 2131493950 =
     * 0x7F0C043E, that is 2131492864 plus 1086, and it is listed after wave_view because the list
     * follows ascending value.
     */
    public static final int layout_7f0c043e = 2131493950;
    /**
     * 2131494030 is 0x7F0C048E, that is 2131492864 plus 1166. A name of this form can be checked
     * against its value by converting the value to hex.
     */
    public static final int layout_7f0c048e = 2131494030;
    /**
     * layout_7f0c048e to layout_7f0c0494 are seven consecutive ids, 2131494030 to 2131494036. The
     * next six values, 0x495 to 0x49A, have no field.
     */
    public static final int layout_7f0c048f = 2131494031;
    public static final int layout_7f0c0490 = 2131494032;
    public static final int layout_7f0c0491 = 2131494033;
    public static final int layout_7f0c0492 = 2131494034;
    public static final int layout_7f0c0493 = 2131494035;
    public static final int layout_7f0c0494 = 2131494036;
    /**
     * The run resumes at 0x49B, 2131494043, and holds four values up to 0x49E, 2131494046.
     */
    public static final int layout_7f0c049b = 2131494043;
    public static final int layout_7f0c049c = 2131494044;
    public static final int layout_7f0c049d = 2131494045;
    public static final int layout_7f0c049e = 2131494046;
    /**
     * 0x4BE, 2131494078, stands alone: it is 32 above layout_7f0c049e and 102 below
     * layout_7f0c0524.
     */
    public static final int layout_7f0c04be = 2131494078;
    /**
     * 2131494180 is 0x7F0C0524; 0x7F0C0525 has no field, so the run resumes at 2131494182. A
     * missing hex step in these names always matches a missing value.
     */
    public static final int layout_7f0c0524 = 2131494180;
    public static final int layout_7f0c0526 = 2131494182;
    public static final int layout_7f0c0527 = 2131494183;
    public static final int layout_7f0c0528 = 2131494184;
    public static final int layout_7f0c0529 = 2131494185;
    public static final int layout_7f0c052a = 2131494186;
    public static final int layout_7f0c052b = 2131494187;
    public static final int layout_7f0c052c = 2131494188;
    public static final int layout_7f0c052d = 2131494189;
    public static final int layout_7f0c052e = 2131494190;
    public static final int layout_7f0c052f = 2131494191;
    public static final int layout_7f0c0530 = 2131494192;
    public static final int layout_7f0c0531 = 2131494193;
    public static final int layout_7f0c0532 = 2131494194;
    /**
     * From layout_7f0c0526 to here the names step through 0x526 to 0x533, fourteen consecutive
     * values from 2131494182 to 2131494195.
     */
    public static final int layout_7f0c0533 = 2131494195;
    /**
     * After 0x533 (2131494195) the next fields are 0x53A, 0x53C and 0x53D, so 0x534 to 0x539 and
     * 0x53B have no field.
     */
    public static final int layout_7f0c053a = 2131494202;
    public static final int layout_7f0c053c = 2131494204;
    public static final int layout_7f0c053d = 2131494205;
    /**
     * 0x549, entry 1353, starts a run of three up to 0x54B. 0x54C has no field, then 0x54D and
     * 0x54E follow, and 0x54F and 0x550 are skipped.
     */
    public static final int layout_7f0c0549 = 2131494217;
    public static final int layout_7f0c054a = 2131494218;
    public static final int layout_7f0c054b = 2131494219;
    public static final int layout_7f0c054d = 2131494221;
    public static final int layout_7f0c054e = 2131494222;
    /**
     * 0x551, 2131494225, starts a run of 33 consecutive values that ends at layout_7f0c0571,
     * 2131494257.
     */
    public static final int layout_7f0c0551 = 2131494225;
    public static final int layout_7f0c0552 = 2131494226;
    public static final int layout_7f0c0553 = 2131494227;
    public static final int layout_7f0c0554 = 2131494228;
    public static final int layout_7f0c0555 = 2131494229;
    public static final int layout_7f0c0556 = 2131494230;
    public static final int layout_7f0c0557 = 2131494231;
    public static final int layout_7f0c0558 = 2131494232;
    public static final int layout_7f0c0559 = 2131494233;
    public static final int layout_7f0c055a = 2131494234;
    public static final int layout_7f0c055b = 2131494235;
    public static final int layout_7f0c055c = 2131494236;
    public static final int layout_7f0c055d = 2131494237;
    public static final int layout_7f0c055e = 2131494238;
    public static final int layout_7f0c055f = 2131494239;
    public static final int layout_7f0c0560 = 2131494240;
    public static final int layout_7f0c0561 = 2131494241;
    public static final int layout_7f0c0562 = 2131494242;
    public static final int layout_7f0c0563 = 2131494243;
    public static final int layout_7f0c0564 = 2131494244;
    public static final int layout_7f0c0565 = 2131494245;
    public static final int layout_7f0c0566 = 2131494246;
    public static final int layout_7f0c0567 = 2131494247;
    public static final int layout_7f0c0568 = 2131494248;
    public static final int layout_7f0c0569 = 2131494249;
    public static final int layout_7f0c056a = 2131494250;
    public static final int layout_7f0c056b = 2131494251;
    public static final int layout_7f0c056c = 2131494252;
    public static final int layout_7f0c056d = 2131494253;
    public static final int layout_7f0c056e = 2131494254;
    public static final int layout_7f0c056f = 2131494255;
    public static final int layout_7f0c0570 = 2131494256;
    public static final int layout_7f0c0571 = 2131494257;
    /**
     * There is no field for 0x7F0C0572 (2131494258) between layout_7f0c0571 and this entry.
     */
    public static final int layout_7f0c0573 = 2131494259;
    /**
     * With layout_7f0c0573 above, the fields from 0x573 to 0x595, 2131494259 to 2131494293, are 35
     * consecutive values. This is the longest unbroken run among the value-named fields.
     */
    public static final int layout_7f0c0574 = 2131494260;
    public static final int layout_7f0c0575 = 2131494261;
    public static final int layout_7f0c0576 = 2131494262;
    public static final int layout_7f0c0577 = 2131494263;
    public static final int layout_7f0c0578 = 2131494264;
    public static final int layout_7f0c0579 = 2131494265;
    public static final int layout_7f0c057a = 2131494266;
    public static final int layout_7f0c057b = 2131494267;
    public static final int layout_7f0c057c = 2131494268;
    public static final int layout_7f0c057d = 2131494269;
    public static final int layout_7f0c057e = 2131494270;
    public static final int layout_7f0c057f = 2131494271;
    /**
     * layout_7f0c0580 is 2131494272, entry 1408. Its name goes from 7f to 80 in the low byte while
     * the value rises by one from layout_7f0c057f.
     */
    public static final int layout_7f0c0580 = 2131494272;
    public static final int layout_7f0c0581 = 2131494273;
    public static final int layout_7f0c0582 = 2131494274;
    public static final int layout_7f0c0583 = 2131494275;
    public static final int layout_7f0c0584 = 2131494276;
    public static final int layout_7f0c0585 = 2131494277;
    public static final int layout_7f0c0586 = 2131494278;
    public static final int layout_7f0c0587 = 2131494279;
    public static final int layout_7f0c0588 = 2131494280;
    public static final int layout_7f0c0589 = 2131494281;
    public static final int layout_7f0c058a = 2131494282;
    public static final int layout_7f0c058b = 2131494283;
    public static final int layout_7f0c058c = 2131494284;
    public static final int layout_7f0c058d = 2131494285;
    public static final int layout_7f0c058e = 2131494286;
    public static final int layout_7f0c058f = 2131494287;
    public static final int layout_7f0c0590 = 2131494288;
    public static final int layout_7f0c0591 = 2131494289;
    public static final int layout_7f0c0592 = 2131494290;
    public static final int layout_7f0c0593 = 2131494291;
    /**
     * 2131494292 is 0x7F0C0594. The final field is one entry above it and closes the run that
     * began at 0x573.
     */
    public static final int layout_7f0c0594 = 2131494292;
    /**
     * This is the highest id in the class: 2131494293 = 0x7F0C0595, that is 2131492864 plus 1429.
     */
    public static final int layout_7f0c0595 = 2131494293;

    /**
     * The constructor is private and the class is final, so R$layout cannot be instantiated or
     * subclassed. It exists only to hold the static constants above.
     */
    private R$layout() {
    }
}
