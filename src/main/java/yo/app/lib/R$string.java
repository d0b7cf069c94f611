/*
 * Gives each named entry a fixed int value. It holds 284 static final int fields and no methods or
 * logic. Every field except app_name gets its value from a constant initializer, so javac treats
 * it as a compile-time constant and copies the number into any class that reads it. app_name is a
 * blank final set in the static block, so it is read at run time instead. All values begin with
 * 0x7f0a and lie between 0x7f0a0000 and 0x7f0a011b, but declaration order does not follow numeric
 * order, so nothing should depend on a field's position.
 */
package yo.app.lib;

/**
 * Fields are read directly as R$string.name. The class declares no constructor and no instance
 * fields, so an instance would carry nothing and every use goes through the static fields. Because
 * it is final, no subclass can add or shadow entries.
 */
public final class R$string {
    /**
     * Declaration order is not value order. This first field holds 0x7f0a0038, while the next one,
     * abc_action_bar_home_description, holds the smaller 0x7f0a0024. Code that needs entries in
     * numeric order must sort by value rather than walk the fields as declared.
     */
    public static final int abbrev_wday_month_day_no_year=0x7f0a0038;
    /**
     * The 17 abc_ entries fill 0x7f0a0023 through 0x7f0a0033, one value each, shuffled relative to
     * their declarations. For example, abc_action_mode_done is declared sixth but holds the lowest
     * of them, 0x7f0a0023, one below this field.
     */
    public static final int abc_action_bar_home_description=0x7f0a0024;
    public static final int abc_action_bar_home_description_format=0x7f0a0028;
    public static final int abc_action_bar_home_subtitle_description_format=0x7f0a0029;
    public static final int abc_action_bar_up_description=0x7f0a0025;
    public static final int abc_action_menu_overflow_description=0x7f0a0026;
    public static final int abc_action_mode_done=0x7f0a0023;
    public static final int abc_activity_chooser_view_see_all=0x7f0a0031;
    public static final int abc_activitychooserview_choose_application=0x7f0a0030;
    public static final int abc_search_hint=0x7f0a002b;
    public static final int abc_searchview_description_clear=0x7f0a002d;
    public static final int abc_searchview_description_query=0x7f0a002c;
    public static final int abc_searchview_description_search=0x7f0a002a;
    public static final int abc_searchview_description_submit=0x7f0a002e;
    public static final int abc_searchview_description_voice=0x7f0a002f;
    public static final int abc_shareactionprovider_share_with=0x7f0a0033;
    public static final int abc_shareactionprovider_share_with_application=0x7f0a0032;
    public static final int abc_toolbar_collapse_description=0x7f0a0027;
    /**
     * This field has a constant initializer, like every field here except app_name, so it is a
     * compile-time constant. javac copies 0x7f0a00e4 into each class that reads it, and the field
     * can serve as a switch case label. If the number changes, those readers must be recompiled,
     * or they keep the old value.
     */
    public static final int accept=0x7f0a00e4;
    public static final int action_settings=0x7f0a011a;
    public static final int add_alarm=0x7f0a003d;
    public static final int alarm_alert_dismiss_now_text=0x7f0a0053;
    public static final int alarm_alert_dismiss_text=0x7f0a0052;
    public static final int alarm_alert_off_action_text=0x7f0a0051;
    public static final int alarm_alert_off_text=0x7f0a0057;
    public static final int alarm_alert_predismiss_title=0x7f0a005a;
    public static final int alarm_alert_snooze_text=0x7f0a0058;
    public static final int alarm_alert_snooze_until=0x7f0a0059;
    public static final int alarm_alert_snoozed_text=0x7f0a0056;
    public static final int alarm_alert_wake_up=0x7f0a0050;
    public static final int alarm_button_description=0x7f0a0078;
    public static final int alarm_deleted=0x7f0a00cf;
    public static final int alarm_klaxon_service_desc=0x7f0a0082;
    public static final int alarm_list_title=0x7f0a003c;
    public static final int alarm_missed_text=0x7f0a0055;
    public static final int alarm_missed_title=0x7f0a0054;
    public static final int alarm_notify_snooze_label=0x7f0a0073;
    public static final int alarm_notify_snooze_text=0x7f0a0074;
    public static final int alarm_notify_text=0x7f0a0072;
    public static final int alarm_repeat=0x7f0a004a;
    public static final int alarm_settings=0x7f0a00be;
    public static final int alarm_time_12_hours_format=0x7f0a00de;
    public static final int alarm_today=0x7f0a004f;
    public static final int alarm_tomorrow=0x7f0a004e;
    public static final int alarm_undo=0x7f0a00ce;
    public static final int alarm_vibrate=0x7f0a0049;
    public static final int alarm_volume_title=0x7f0a0070;
    public static final int alarms_selected=0x7f0a00d4;
    public static final int alert=0x7f0a004b;
    public static final int all_states=0x7f0a0116;
    public static final int all_timers_stopped_notif=0x7f0a00c6;
    public static final int analog_gadget=0x7f0a0066;
    /**
     * Holds 0x7f0a011b, the highest value in this class. It is a separate entry from app_label and
     * app_name, which hold 0x7f0a003b and 0x7f0a0001.
     */
    public static final int app_id=0x7f0a011b;
    public static final int app_label=0x7f0a003b;
    /**
     * Declared without an initializer, this blank final must be assigned exactly once, in the
     * static block below. Leaving out that assignment, or adding a second one, fails to compile.
     * It is not a compile-time constant, so readers fetch 0x7f0a0001 from this class at run time,
     * which triggers class initialization. For the same reason it cannot be used as a switch case
     * label or an annotation value.
     */
    public static final int app_name;
    /**
     * The two auth_ entries are adjacent values declared in the opposite order: this one holds
     * 0x7f0a00e9 and the next holds 0x7f0a00e8.
     */
    public static final int auth_google_play_services_client_facebook_display_name=0x7f0a00e9;
    public static final int auth_google_play_services_client_google_display_name=0x7f0a00e8;
    public static final int auto_silence_never=0x7f0a006c;
    public static final int auto_silence_summary=0x7f0a006b;
    public static final int auto_silence_title=0x7f0a006a;
    public static final int automatic_home_clock=0x7f0a00b4;
    public static final int automatic_home_clock_summary=0x7f0a00b5;
    public static final int back_button_label=0x7f0a0035;
    public static final int battery_charging_level=0x7f0a0080;
    public static final int button_alarms=0x7f0a008b;
    public static final int button_cities=0x7f0a008c;
    public static final int button_menu=0x7f0a008d;
    public static final int cast_notification_connected_message=0x7f0a00eb;
    public static final int cast_notification_connecting_message=0x7f0a00ea;
    public static final int cast_notification_disconnect=0x7f0a00ec;
    public static final int cities_activity_title=0x7f0a00b1;
    public static final int city_delete_confirmation=0x7f0a00d7;
    public static final int clock_24_hours_format=0x7f0a00d9;
    public static final int clock_instructions=0x7f0a0065;
    public static final int clock_settings=0x7f0a00b2;
    public static final int clock_style=0x7f0a00b3;
    public static final int collapse_alarm=0x7f0a00cd;
    /**
     * The 32 common_ entries fill 0x7f0a00ed through 0x7f0a010c, one value each, in an order
     * unrelated to their declarations. This first one holds 0x7f0a00ef, while
     * common_google_play_services_notification_ticker, declared much later, holds the lowest,
     * 0x7f0a00ed.
     */
    public static final int common_android_wear_notification_needs_update_text=0x7f0a00ef;
    public static final int common_android_wear_update_text=0x7f0a00fc;
    public static final int common_android_wear_update_title=0x7f0a00fa;
    public static final int common_google_play_services_api_unavailable_text=0x7f0a010a;
    public static final int common_google_play_services_enable_button=0x7f0a00f8;
    public static final int common_google_play_services_enable_text=0x7f0a00f7;
    public static final int common_google_play_services_enable_title=0x7f0a00f6;
    public static final int common_google_play_services_error_notification_requested_by_msg=0x7f0a00f1;
    public static final int common_google_play_services_install_button=0x7f0a00f5;
    public static final int common_google_play_services_install_text_phone=0x7f0a00f3;
    public static final int common_google_play_services_install_text_tablet=0x7f0a00f4;
    public static final int common_google_play_services_install_title=0x7f0a00f2;
    public static final int common_google_play_services_invalid_account_text=0x7f0a0102;
    public static final int common_google_play_services_invalid_account_title=0x7f0a0101;
    public static final int common_google_play_services_needs_enabling_title=0x7f0a00f0;
    public static final int common_google_play_services_network_error_text=0x7f0a0100;
    public static final int common_google_play_services_network_error_title=0x7f0a00ff;
    public static final int common_google_play_services_notification_needs_update_title=0x7f0a00ee;
    public static final int common_google_play_services_notification_ticker=0x7f0a00ed;
    public static final int common_google_play_services_sign_in_failed_text=0x7f0a010c;
    public static final int common_google_play_services_sign_in_failed_title=0x7f0a010b;
    public static final int common_google_play_services_unknown_issue=0x7f0a0103;
    public static final int common_google_play_services_unsupported_text=0x7f0a0105;
    public static final int common_google_play_services_unsupported_title=0x7f0a0104;
    public static final int common_google_play_services_update_button=0x7f0a0106;
    public static final int common_google_play_services_update_text=0x7f0a00fb;
    public static final int common_google_play_services_update_title=0x7f0a00f9;
    public static final int common_google_play_services_updating_text=0x7f0a00fe;
    public static final int common_google_play_services_updating_title=0x7f0a00fd;
    public static final int common_open_on_phone=0x7f0a0109;
    public static final int common_signin_button_text=0x7f0a0107;
    public static final int common_signin_button_text_long=0x7f0a0108;
    public static final int control_set_alarm=0x7f0a0085;
    public static final int control_set_alarm_with_existing=0x7f0a0086;
    public static final int create_calendar_message=0x7f0a00e7;
    public static final int create_calendar_title=0x7f0a00e6;
    public static final int day=0x7f0a005c;
    public static final int day_concat=0x7f0a0064;
    public static final int days=0x7f0a005d;
    public static final int decline=0x7f0a00e5;
    public static final int default_clock_style=0x7f0a003a;
    public static final int default_label=0x7f0a0047;
    public static final int default_ringtone_setting_title=0x7f0a0077;
    public static final int delete=0x7f0a006f;
    public static final int delete_alarm=0x7f0a0040;
    public static final int delete_alarm_confirm=0x7f0a0043;
    public static final int deleted_message=0x7f0a00d5;
    public static final int description_direction_left=0x7f0a00c3;
    public static final int description_direction_right=0x7f0a00c2;
    public static final int desk_clock_button_description=0x7f0a007d;
    /**
     * Holds only the int 0x7f0a00bf; no URL or other text appears anywhere in this class.
     */
    public static final int desk_clock_help_url=0x7f0a00bf;
    public static final int digital_gadget=0x7f0a00d8;
    public static final int disable_alarm=0x7f0a0042;
    public static final int done=0x7f0a006d;
    public static final int editLocationName=0x7f0a0117;
    public static final int empty_landscape_gallery=0x7f0a0119;
    public static final int enable_alarm=0x7f0a0041;
    public static final int every_day=0x7f0a0062;
    public static final int expand_alarm=0x7f0a00cc;
    public static final int full_wday_month_day_no_year=0x7f0a0039;
    public static final int gallery_button_description=0x7f0a0079;
    /**
     * Holds 0x7f0a0000, the lowest value here, and app_name holds the next, 0x7f0a0001. Every
     * field is at least 0x7f0a0000, so none equals 0, the default of an unset int.
     */
    public static final int hello=0x7f0a0000;
    public static final int help=0x7f0a0067;
    public static final int hide_clock=0x7f0a0045;
    public static final int home_button_description=0x7f0a007c;
    public static final int home_label=0x7f0a00b0;
    public static final int home_time_zone=0x7f0a00b6;
    public static final int home_time_zone_title=0x7f0a00b7;
    public static final int hour=0x7f0a005e;
    public static final int hours=0x7f0a005f;
    public static final int hours_label=0x7f0a009a;
    public static final int hours_label_description=0x7f0a009d;
    public static final int label=0x7f0a0046;
    public static final int label_description=0x7f0a007e;
    public static final int label_unlabeled=0x7f0a00d3;
    /**
     * The 32 lb_ entries fill 0x7f0a0002 through 0x7f0a0022, skipping only 0x7f0a0006, which
     * belongs to orb_search_action, declared far below. Their values jump around: this field holds
     * 0x7f0a000b, while the one declared two lines later holds 0x7f0a0005.
     */
    public static final int lb_control_display_fast_forward_multiplier=0x7f0a000b;
    public static final int lb_control_display_rewind_multiplier=0x7f0a000c;
    public static final int lb_guidedactions_item_disabled_chevron_alpha=0x7f0a0005;
    public static final int lb_guidedactions_item_enabled_chevron_alpha=0x7f0a0004;
    public static final int lb_guidedactions_item_unselected_description_text_alpha=0x7f0a0003;
    public static final int lb_guidedactions_item_unselected_text_alpha=0x7f0a0002;
    public static final int lb_playback_controls_closed_captioning_disable=0x7f0a0022;
    public static final int lb_playback_controls_closed_captioning_enable=0x7f0a0021;
    public static final int lb_playback_controls_fast_forward=0x7f0a000f;
    public static final int lb_playback_controls_fast_forward_multiplier=0x7f0a0010;
    public static final int lb_playback_controls_high_quality_disable=0x7f0a0020;
    public static final int lb_playback_controls_high_quality_enable=0x7f0a001f;
    public static final int lb_playback_controls_more_actions=0x7f0a0015;
    public static final int lb_playback_controls_pause=0x7f0a000e;
    public static final int lb_playback_controls_play=0x7f0a000d;
    public static final int lb_playback_controls_repeat_all=0x7f0a001b;
    public static final int lb_playback_controls_repeat_none=0x7f0a001a;
    public static final int lb_playback_controls_repeat_one=0x7f0a001c;
    public static final int lb_playback_controls_rewind=0x7f0a0011;
    public static final int lb_playback_controls_rewind_multiplier=0x7f0a0012;
    public static final int lb_playback_controls_shuffle_disable=0x7f0a001e;
    public static final int lb_playback_controls_shuffle_enable=0x7f0a001d;
    public static final int lb_playback_controls_skip_next=0x7f0a0013;
    public static final int lb_playback_controls_skip_previous=0x7f0a0014;
    public static final int lb_playback_controls_thumb_down=0x7f0a0018;
    public static final int lb_playback_controls_thumb_down_outline=0x7f0a0019;
    public static final int lb_playback_controls_thumb_up=0x7f0a0016;
    public static final int lb_playback_controls_thumb_up_outline=0x7f0a0017;
    public static final int lb_search_bar_hint=0x7f0a0007;
    public static final int lb_search_bar_hint_speech=0x7f0a0008;
    public static final int lb_search_bar_hint_with_title=0x7f0a0009;
    public static final int lb_search_bar_hint_with_title_speech=0x7f0a000a;
    /**
     * listviewString, editLocationName, pleaseWait and updateError hold values from 0x7f0a0110 to
     * 0x7f0a0117, near the top of the range. Despite their different naming style, they are plain
     * compile-time int constants like their neighbours.
     */
    public static final int listviewString=0x7f0a0110;
    public static final int loading_ringtone=0x7f0a0083;
    public static final int location_search_hint=0x7f0a010e;
    public static final int location_search_title=0x7f0a010f;
    public static final int locations=0x7f0a0112;
    public static final int main_clock_12_hours_format=0x7f0a00dc;
    public static final int main_widget_12_hours_format=0x7f0a00da;
    public static final int menu_alarm=0x7f0a0087;
    public static final int menu_clock=0x7f0a0089;
    public static final int menu_desk_clock=0x7f0a003e;
    public static final int menu_edit_alarm=0x7f0a003f;
    public static final int menu_item_help=0x7f0a008f;
    public static final int menu_item_night_mode=0x7f0a0090;
    public static final int menu_item_settings=0x7f0a008e;
    public static final int menu_item_sort_by_gmt_offset=0x7f0a0091;
    public static final int menu_item_sort_by_name=0x7f0a0092;
    public static final int menu_stopwatch=0x7f0a008a;
    public static final int menu_timer=0x7f0a0088;
    public static final int minute=0x7f0a0060;
    public static final int minutes=0x7f0a0061;
    public static final int minutes_label=0x7f0a009b;
    public static final int minutes_label_description=0x7f0a009e;
    public static final int missed_alarm_has_been_deleted=0x7f0a005b;
    public static final int music_button_description=0x7f0a007a;
    public static final int never=0x7f0a0063;
    public static final int next_alarm_description=0x7f0a00d2;
    public static final int next_button_label=0x7f0a0036;
    public static final int next_timer_notif=0x7f0a00c8;
    public static final int night_mode_summary=0x7f0a00cb;
    public static final int night_mode_title=0x7f0a00ca;
    public static final int nightmode_button_description=0x7f0a007b;
    public static final int no_alarms=0x7f0a00df;
    public static final int no_alarms_set=0x7f0a00e0;
    public static final int no_upcoming_alarms=0x7f0a00e1;
    /**
     * Holds 0x7f0a0006, the one value inside the lb_ block that no lb_ field uses. Grouping
     * entries by name prefix therefore does not give clean numeric ranges.
     */
    public static final int orb_search_action=0x7f0a0006;
    public static final int pleaseWait=0x7f0a0115;
    public static final int retry=0x7f0a0114;
    public static final int revert=0x7f0a006e;
    public static final int ringtone=0x7f0a004c;
    public static final int ringtone_description=0x7f0a007f;
    public static final int save=0x7f0a0118;
    public static final int screensaver_settings=0x7f0a00c9;
    public static final int seconds_label=0x7f0a009c;
    public static final int seconds_label_description=0x7f0a009f;
    public static final int selected_cities_label=0x7f0a0093;
    public static final int set_alarm=0x7f0a0048;
    public static final int settings=0x7f0a0068;
    public static final int show_clock=0x7f0a0044;
    public static final int silent_alarm_summary=0x7f0a0071;
    public static final int skip_button_label=0x7f0a0037;
    public static final int slash=0x7f0a00d0;
    public static final int snooze_duration_title=0x7f0a0069;
    public static final int status_bar_notification_info_overflow=0x7f0a0034;
    public static final int stopwatch_service_desc=0x7f0a00c0;
    public static final int store_picture_message=0x7f0a00e3;
    public static final int store_picture_title=0x7f0a00e2;
    public static final int sw_lap_button=0x7f0a0097;
    public static final int sw_notification_lap_number=0x7f0a00a3;
    public static final int sw_reset_button=0x7f0a0098;
    public static final int sw_resume_button=0x7f0a0094;
    public static final int sw_share_button=0x7f0a0099;
    public static final int sw_share_laps=0x7f0a00a2;
    public static final int sw_share_main=0x7f0a00a1;
    public static final int sw_start_button=0x7f0a0095;
    public static final int sw_stop_button=0x7f0a0096;
    public static final int swn_stopped=0x7f0a00c1;
    /**
     * Declaration order here is neither numeric nor strictly alphabetical. timer_stopped
     * (0x7f0a00c4) comes before timers_in_use (0x7f0a00c7) and then time (0x7f0a004d), so lookups
     * must go by name or value, not by position.
     */
    public static final int timer_stopped=0x7f0a00c4;
    public static final int timers_in_use=0x7f0a00c7;
    public static final int time=0x7f0a004d;
    public static final int time_picker_00_label=0x7f0a00bc;
    public static final int time_picker_30_label=0x7f0a00bd;
    public static final int time_picker_ampm_label=0x7f0a00bb;
    public static final int time_picker_cancel=0x7f0a00b8;
    public static final int time_picker_set=0x7f0a00b9;
    public static final int time_picker_time_seperator=0x7f0a00ba;
    public static final int timer_add_timer=0x7f0a00a4;
    public static final int timer_cancel=0x7f0a00ac;
    public static final int timer_delete=0x7f0a00a6;
    public static final int timer_delete_confirmation=0x7f0a00d6;
    public static final int timer_done=0x7f0a00aa;
    public static final int timer_notification_label=0x7f0a00ae;
    public static final int timer_plus_1_min=0x7f0a00a8;
    public static final int timer_plus_one=0x7f0a00a7;
    public static final int timer_reset=0x7f0a00ab;
    public static final int timer_ring_service_desc=0x7f0a0084;
    public static final int timer_start=0x7f0a00a5;
    public static final int timer_stop=0x7f0a00a9;
    public static final int timer_times_up=0x7f0a00ad;
    public static final int timers_max_count_reached=0x7f0a00af;
    public static final int timers_stopped=0x7f0a00c5;
    public static final int updateError=0x7f0a0113;
    public static final int volume_button_dialog_title=0x7f0a0076;
    public static final int volume_button_setting_title=0x7f0a0075;
    public static final int wallet_buy_button_place_holder=0x7f0a010d;
    public static final int wc_widget_12_hours_format=0x7f0a00db;
    /**
     * Like every other field, this holds only an int identifier, 0x7f0a0081; any text its name
     * suggests lives outside this class.
     */
    public static final int weather_fetch_failure=0x7f0a0081;
    public static final int world=0x7f0a0111;
    public static final int world_clock_12_hours_format=0x7f0a00dd;
    public static final int world_day_of_week_label=0x7f0a00d1;
    /**
     * Despite its name, zero holds 0x7f0a00a0, not 0, so a check against 0 would not match it.
     */
    public static final int zero=0x7f0a00a0;
    static {
        // The only assignment of app_name, and it must stay the only one. Moving the value into
        // the declaration would turn the field into a compile-time constant that is inlined into
        // readers.
        app_name = 0x7f0a0001;
    }
}
