/*
 * Maps string names to fixed int codes, each held as a public static final field of a final class.
 * Each field is a compile-time constant set from a literal, so javac copies the number into any
 * class that reads it. A changed value therefore reaches other classes only after they are
 * recompiled as well. The fields are declared in alphabetical order, but their values are not.
 * Related names tend to share one run of consecutive numbers, as the comments below trace.
 */
package yo.app;

/**
 * Every member is static, so code reads a value as R$string.name without creating an instance.
 * Comparing a field with its numeric neighbours shows that the numbering follows groups of related
 * names, not the declaration order.
 */
public final class R$string
{
    /**
     * abbrev_wday_month_day_no_year is 2131361848. That is one above skip_button_label at
     * 2131361847 and one below full_wday_month_day_no_year at 2131361849, so its numeric
     * neighbours are declared far from it.
     */
    public static final int abbrev_wday_month_day_no_year = 2131361848;
    /**
     * The seventeen abc_ fields declared from here through abc_toolbar_collapse_description take
     * every value from 2131361827 to 2131361843 exactly once. For example, abc_action_mode_done is
     * the lowest at 2131361827 and abc_shareactionprovider_share_with is the highest at
     * 2131361843.
     */
    public static final int abc_action_bar_home_description = 2131361828;
    public static final int abc_action_bar_home_description_format = 2131361832;
    public static final int abc_action_bar_home_subtitle_description_format = 2131361833;
    /**
     * abc_action_bar_up_description at 2131361829 sits between home_description at 2131361828 and
     * the overflow description at 2131361830. The two format fields declared above it jump ahead
     * to 2131361832 and 2131361833.
     */
    public static final int abc_action_bar_up_description = 2131361829;
    public static final int abc_action_menu_overflow_description = 2131361830;
    public static final int abc_action_mode_done = 2131361827;
    public static final int abc_activity_chooser_view_see_all = 2131361841;
    public static final int abc_activitychooserview_choose_application = 2131361840;
    /**
     * By value, the search view fields run search 2131361834, hint 2131361835, query 2131361836,
     * clear 2131361837, submit 2131361838 and voice 2131361839, an order unlike the declaration
     * order.
     */
    public static final int abc_search_hint = 2131361835;
    public static final int abc_searchview_description_clear = 2131361837;
    public static final int abc_searchview_description_query = 2131361836;
    public static final int abc_searchview_description_search = 2131361834;
    public static final int abc_searchview_description_submit = 2131361838;
    public static final int abc_searchview_description_voice = 2131361839;
    public static final int abc_shareactionprovider_share_with = 2131361843;
    public static final int abc_shareactionprovider_share_with_application = 2131361842;
    public static final int abc_toolbar_collapse_description = 2131361831;
    /**
     * accept at 2131362020 and decline at 2131362021 are adjacent. create_calendar_title and
     * create_calendar_message follow at 2131362022 and 2131362023.
     */
    public static final int accept = 2131362020;
    public static final int action_settings = 2131362074;
    public static final int add_alarm = 2131361853;
    /**
     * The alarm_alert_ fields, together with alarm_missed_title and alarm_missed_text, fill
     * 2131361872 through 2131361882 with no gap. alarm_alert_wake_up is 2131361872 and
     * alarm_alert_predismiss_title is 2131361882, and missed_alarm_has_been_deleted continues the
     * run at 2131361883.
     */
    public static final int alarm_alert_dismiss_now_text = 2131361875;
    public static final int alarm_alert_dismiss_text = 2131361874;
    public static final int alarm_alert_off_action_text = 2131361873;
    public static final int alarm_alert_off_text = 2131361879;
    public static final int alarm_alert_predismiss_title = 2131361882;
    public static final int alarm_alert_snooze_text = 2131361880;
    public static final int alarm_alert_snooze_until = 2131361881;
    public static final int alarm_alert_snoozed_text = 2131361878;
    public static final int alarm_alert_wake_up = 2131361872;
    public static final int alarm_button_description = 2131361912;
    public static final int alarm_deleted = 2131361999;
    public static final int alarm_klaxon_service_desc = 2131361922;
    public static final int alarm_list_title = 2131361852;
    public static final int alarm_missed_text = 2131361877;
    public static final int alarm_missed_title = 2131361876;
    public static final int alarm_notify_snooze_label = 2131361907;
    public static final int alarm_notify_snooze_text = 2131361908;
    public static final int alarm_notify_text = 2131361906;
    public static final int alarm_repeat = 2131361866;
    public static final int alarm_settings = 2131361982;
    /**
     * The 12-hour format fields and clock_24_hours_format form one run: clock_24_hours_format
     * 2131362009, main_widget 2131362010, wc_widget 2131362011, main_clock 2131362012, world_clock
     * 2131362013 and alarm_time 2131362014.
     */
    public static final int alarm_time_12_hours_format = 2131362014;
    public static final int alarm_today = 2131361871;
    public static final int alarm_tomorrow = 2131361870;
    public static final int alarm_undo = 2131361998;
    public static final int alarm_vibrate = 2131361865;
    public static final int alarm_volume_title = 2131361904;
    public static final int alarms_selected = 2131362004;
    public static final int alert = 2131361867;
    public static final int all_states = 2131362070;
    public static final int all_timers_stopped_notif = 2131361990;
    public static final int analog_gadget = 2131361894;
    public static final int app_id = 2131362075;
    public static final int app_label = 2131361851;
    public static final int app_name = 2131361793;
    /**
     * The two auth_ display-name fields take 2131362024 and 2131362025, and the three
     * cast_notification_ fields take 2131362026 to 2131362028. Together they lead straight into
     * the common_ block, which starts at 2131362029.
     */
    public static final int auth_google_play_services_client_facebook_display_name = 2131362025;
    public static final int auth_google_play_services_client_google_display_name = 2131362024;
    public static final int auto_silence_never = 2131361900;
    public static final int auto_silence_summary = 2131361899;
    public static final int auto_silence_title = 2131361898;
    public static final int automatic_home_clock = 2131361972;
    public static final int automatic_home_clock_summary = 2131361973;
    public static final int back_button_label = 2131361845;
    public static final int battery_charging_level = 2131361920;
    /**
     * button_alarms, button_cities and button_menu take 2131361931 to 2131361933. They fill the
     * gap between menu_stopwatch at 2131361930 and menu_item_settings at 2131361934, so the menu
     * and button names share one run from 2131361927 to 2131361938.
     */
    public static final int button_alarms = 2131361931;
    public static final int button_cities = 2131361932;
    public static final int button_menu = 2131361933;
    public static final int cast_notification_connected_message = 2131362027;
    public static final int cast_notification_connecting_message = 2131362026;
    public static final int cast_notification_disconnect = 2131362028;
    public static final int cities_activity_title = 2131361969;
    public static final int city_delete_confirmation = 2131362007;
    public static final int clock_24_hours_format = 2131362009;
    public static final int clock_instructions = 2131361893;
    public static final int clock_settings = 2131361970;
    public static final int clock_small_widget_name = 2131362082;
    public static final int clock_style = 2131361971;
    public static final int clock_widget_name = 2131362081;
    /**
     * expand_alarm at 2131361996, collapse_alarm at 2131361997, alarm_undo at 2131361998 and
     * alarm_deleted at 2131361999 are consecutive, although their declarations are scattered
     * across the list.
     */
    public static final int collapse_alarm = 2131361997;
    /**
     * The thirty-two common_ fields declared from here through common_signin_button_text_long
     * cover every value from 2131362029 to 2131362060 exactly once. wallet_buy_button_place_holder
     * follows them at 2131362061.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131362031;
    public static final int common_android_wear_update_text = 2131362044;
    public static final int common_android_wear_update_title = 2131362042;
    public static final int common_google_play_services_api_unavailable_text = 2131362058;
    public static final int common_google_play_services_enable_button = 2131362040;
    public static final int common_google_play_services_enable_text = 2131362039;
    public static final int common_google_play_services_enable_title = 2131362038;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131362033;
    public static final int common_google_play_services_install_button = 2131362037;
    public static final int common_google_play_services_install_text_phone = 2131362035;
    public static final int common_google_play_services_install_text_tablet = 2131362036;
    public static final int common_google_play_services_install_title = 2131362034;
    public static final int common_google_play_services_invalid_account_text = 2131362050;
    public static final int common_google_play_services_invalid_account_title = 2131362049;
    public static final int common_google_play_services_needs_enabling_title = 2131362032;
    public static final int common_google_play_services_network_error_text = 2131362048;
    public static final int common_google_play_services_network_error_title = 2131362047;
    public static final int common_google_play_services_notification_needs_update_title = 2131362030;
    public static final int common_google_play_services_notification_ticker = 2131362029;
    public static final int common_google_play_services_sign_in_failed_text = 2131362060;
    public static final int common_google_play_services_sign_in_failed_title = 2131362059;
    public static final int common_google_play_services_unknown_issue = 2131362051;
    public static final int common_google_play_services_unsupported_text = 2131362053;
    public static final int common_google_play_services_unsupported_title = 2131362052;
    public static final int common_google_play_services_update_button = 2131362054;
    public static final int common_google_play_services_update_text = 2131362043;
    public static final int common_google_play_services_update_title = 2131362041;
    public static final int common_google_play_services_updating_text = 2131362046;
    public static final int common_google_play_services_updating_title = 2131362045;
    public static final int common_open_on_phone = 2131362057;
    public static final int common_signin_button_text = 2131362055;
    public static final int common_signin_button_text_long = 2131362056;
    public static final int control_set_alarm = 2131361925;
    public static final int control_set_alarm_with_existing = 2131361926;
    public static final int create_calendar_message = 2131362023;
    public static final int create_calendar_title = 2131362022;
    /**
     * day, days, hour, hours, minute, minutes, every_day, never and day_concat run consecutively
     * from 2131361884 to 2131361892. Each plural name sits one above its singular, as with day at
     * 2131361884 and days at 2131361885.
     */
    public static final int day = 2131361884;
    public static final int day_concat = 2131361892;
    public static final int days = 2131361885;
    public static final int decline = 2131362021;
    public static final int default_clock_style = 2131361850;
    public static final int default_label = 2131361863;
    public static final int default_ringtone_setting_title = 2131361911;
    public static final int delete = 2131361903;
    public static final int delete_alarm = 2131361856;
    public static final int delete_alarm_confirm = 2131361859;
    public static final int deleted_message = 2131362005;
    public static final int description_direction_left = 2131361987;
    public static final int description_direction_right = 2131361986;
    public static final int desk_clock_button_description = 2131361917;
    public static final int desk_clock_help_url = 2131361983;
    public static final int digital_gadget = 2131362008;
    public static final int disable_alarm = 2131361858;
    public static final int done = 2131361901;
    public static final int editLocationName = 2131362071;
    public static final int empty_landscape_gallery = 2131362073;
    public static final int enable_alarm = 2131361857;
    public static final int every_day = 2131361890;
    public static final int expand_alarm = 2131361996;
    public static final int forecast_widget_name = 2131362079;
    public static final int full_wday_month_day_no_year = 2131361849;
    public static final int gallery_button_description = 2131361913;
    /**
     * hello at 2131361792 and app_name at 2131361793 are the two values just below the lb_ block,
     * which starts at 2131361794.
     */
    public static final int hello = 2131361792;
    public static final int help = 2131361895;
    public static final int hide_clock = 2131361861;
    public static final int home_button_description = 2131361916;
    public static final int home_label = 2131361968;
    public static final int home_time_zone = 2131361974;
    public static final int home_time_zone_title = 2131361975;
    public static final int hour = 2131361886;
    public static final int hours = 2131361887;
    /**
     * hours_label, minutes_label and seconds_label take 2131361946 to 2131361948, and their
     * description variants take 2131361949 to 2131361951. zero follows at 2131361952, and together
     * these sit between the two runs of sw_ numbers.
     */
    public static final int hours_label = 2131361946;
    public static final int hours_label_description = 2131361949;
    public static final int inspector_widget_name = 2131362080;
    public static final int label = 2131361862;
    public static final int label_description = 2131361918;
    public static final int label_unlabeled = 2131362003;
    /**
     * The thirty-two lb_ fields declared from here through lb_search_bar_hint_with_title_speech
     * take every value from 2131361794 to 2131361826 except 2131361798. That value belongs to
     * orb_search_action further down.
     */
    public static final int lb_control_display_fast_forward_multiplier = 2131361803;
    public static final int lb_control_display_rewind_multiplier = 2131361804;
    public static final int lb_guidedactions_item_disabled_chevron_alpha = 2131361797;
    public static final int lb_guidedactions_item_enabled_chevron_alpha = 2131361796;
    public static final int lb_guidedactions_item_unselected_description_text_alpha = 2131361795;
    public static final int lb_guidedactions_item_unselected_text_alpha = 2131361794;
    public static final int lb_playback_controls_closed_captioning_disable = 2131361826;
    public static final int lb_playback_controls_closed_captioning_enable = 2131361825;
    public static final int lb_playback_controls_fast_forward = 2131361807;
    public static final int lb_playback_controls_fast_forward_multiplier = 2131361808;
    public static final int lb_playback_controls_high_quality_disable = 2131361824;
    public static final int lb_playback_controls_high_quality_enable = 2131361823;
    public static final int lb_playback_controls_more_actions = 2131361813;
    public static final int lb_playback_controls_pause = 2131361806;
    public static final int lb_playback_controls_play = 2131361805;
    public static final int lb_playback_controls_repeat_all = 2131361819;
    public static final int lb_playback_controls_repeat_none = 2131361818;
    public static final int lb_playback_controls_repeat_one = 2131361820;
    public static final int lb_playback_controls_rewind = 2131361809;
    public static final int lb_playback_controls_rewind_multiplier = 2131361810;
    public static final int lb_playback_controls_shuffle_disable = 2131361822;
    public static final int lb_playback_controls_shuffle_enable = 2131361821;
    public static final int lb_playback_controls_skip_next = 2131361811;
    public static final int lb_playback_controls_skip_previous = 2131361812;
    public static final int lb_playback_controls_thumb_down = 2131361816;
    public static final int lb_playback_controls_thumb_down_outline = 2131361817;
    public static final int lb_playback_controls_thumb_up = 2131361814;
    public static final int lb_playback_controls_thumb_up_outline = 2131361815;
    public static final int lb_search_bar_hint = 2131361799;
    public static final int lb_search_bar_hint_speech = 2131361800;
    public static final int lb_search_bar_hint_with_title = 2131361801;
    public static final int lb_search_bar_hint_with_title_speech = 2131361802;
    public static final int listviewString = 2131362064;
    public static final int loading_ringtone = 2131361923;
    /**
     * location_search_hint and location_search_title at 2131362062 and 2131362063 open a run
     * through listviewString, world, locations, updateError, retry, pleaseWait, all_states,
     * editLocationName and save, which ends at 2131362072.
     */
    public static final int location_search_hint = 2131362062;
    public static final int location_search_title = 2131362063;
    public static final int locations = 2131362066;
    public static final int main_clock_12_hours_format = 2131362012;
    public static final int main_widget_12_hours_format = 2131362010;
    public static final int menu_alarm = 2131361927;
    public static final int menu_clock = 2131361929;
    public static final int menu_desk_clock = 2131361854;
    public static final int menu_edit_alarm = 2131361855;
    public static final int menu_item_help = 2131361935;
    public static final int menu_item_night_mode = 2131361936;
    public static final int menu_item_settings = 2131361934;
    public static final int menu_item_sort_by_gmt_offset = 2131361937;
    public static final int menu_item_sort_by_name = 2131361938;
    public static final int menu_stopwatch = 2131361930;
    public static final int menu_timer = 2131361928;
    /**
     * The widget name fields run nano 2131362077, mini 2131362078, forecast 2131362079, inspector
     * 2131362080, clock_widget 2131362081 and clock_small_widget 2131362082. They come just after
     * yo_wallpaper_desc at 2131362076.
     */
    public static final int mini_widget_name = 2131362078;
    public static final int minute = 2131361888;
    public static final int minutes = 2131361889;
    public static final int minutes_label = 2131361947;
    public static final int minutes_label_description = 2131361950;
    public static final int missed_alarm_has_been_deleted = 2131361883;
    public static final int music_button_description = 2131361914;
    public static final int nano_widget_name = 2131362077;
    public static final int never = 2131361891;
    public static final int next_alarm_description = 2131362002;
    public static final int next_button_label = 2131361846;
    public static final int next_timer_notif = 2131361992;
    public static final int night_mode_summary = 2131361995;
    public static final int night_mode_title = 2131361994;
    public static final int nightmode_button_description = 2131361915;
    /**
     * no_alarms, no_alarms_set and no_upcoming_alarms take 2131362015 to 2131362017, directly
     * after alarm_time_12_hours_format at 2131362014. store_picture_title follows at 2131362018.
     */
    public static final int no_alarms = 2131362015;
    public static final int no_alarms_set = 2131362016;
    public static final int no_upcoming_alarms = 2131362017;
    /**
     * orb_search_action at 2131361798 fills the one gap inside the lb_ run. As a result, hello,
     * app_name, the lb_ fields, this field and the abc_ fields together cover 2131361792 to
     * 2131361843 without a gap.
     */
    public static final int orb_search_action = 2131361798;
    public static final int pleaseWait = 2131362069;
    public static final int retry = 2131362068;
    public static final int revert = 2131361902;
    public static final int ringtone = 2131361868;
    public static final int ringtone_description = 2131361919;
    public static final int save = 2131362072;
    public static final int screensaver_settings = 2131361993;
    public static final int seconds_label = 2131361948;
    public static final int seconds_label_description = 2131361951;
    public static final int selected_cities_label = 2131361939;
    public static final int set_alarm = 2131361864;
    public static final int settings = 2131361896;
    public static final int show_clock = 2131361860;
    public static final int silent_alarm_summary = 2131361905;
    public static final int skip_button_label = 2131361847;
    public static final int slash = 2131362000;
    public static final int snooze_duration_title = 2131361897;
    public static final int status_bar_notification_info_overflow = 2131361844;
    public static final int stopwatch_service_desc = 2131361984;
    public static final int store_picture_message = 2131362019;
    public static final int store_picture_title = 2131362018;
    /**
     * The sw_ fields split into two runs. resume, start, stop, lap, reset and share take
     * 2131361940 to 2131361945, while share_main, share_laps and notification_lap_number take
     * 2131361953 to 2131361955.
     */
    public static final int sw_lap_button = 2131361943;
    public static final int sw_notification_lap_number = 2131361955;
    public static final int sw_reset_button = 2131361944;
    public static final int sw_resume_button = 2131361940;
    public static final int sw_share_button = 2131361945;
    public static final int sw_share_laps = 2131361954;
    public static final int sw_share_main = 2131361953;
    public static final int sw_start_button = 2131361941;
    public static final int sw_stop_button = 2131361942;
    public static final int swn_stopped = 2131361985;
    public static final int time = 2131361869;
    /**
     * The six time_picker_ fields cover 2131361976 to 2131361981, in the numeric order cancel,
     * set, time_seperator, ampm_label, 00_label and 30_label.
     */
    public static final int time_picker_00_label = 2131361980;
    public static final int time_picker_30_label = 2131361981;
    public static final int time_picker_ampm_label = 2131361979;
    public static final int time_picker_cancel = 2131361976;
    public static final int time_picker_set = 2131361977;
    public static final int time_picker_time_seperator = 2131361978;
    /**
     * Eleven of the timer_ fields, from timer_add_timer at 2131361956 to timer_notification_label
     * at 2131361966, fill that range without a gap. timer_delete_confirmation,
     * timer_ring_service_desc and timer_stopped lie outside it, and timers_max_count_reached
     * continues it at 2131361967.
     */
    public static final int timer_add_timer = 2131361956;
    public static final int timer_cancel = 2131361964;
    public static final int timer_delete = 2131361958;
    public static final int timer_delete_confirmation = 2131362006;
    public static final int timer_done = 2131361962;
    public static final int timer_notification_label = 2131361966;
    public static final int timer_plus_1_min = 2131361960;
    public static final int timer_plus_one = 2131361959;
    public static final int timer_reset = 2131361963;
    public static final int timer_ring_service_desc = 2131361924;
    public static final int timer_start = 2131361957;
    public static final int timer_stop = 2131361961;
    /**
     * timer_stopped, timers_stopped, all_timers_stopped_notif, timers_in_use and next_timer_notif
     * run consecutively from 2131361988 to 2131361992.
     */
    public static final int timer_stopped = 2131361988;
    public static final int timer_times_up = 2131361965;
    public static final int timers_in_use = 2131361991;
    public static final int timers_max_count_reached = 2131361967;
    public static final int timers_stopped = 2131361989;
    public static final int updateError = 2131362067;
    public static final int volume_button_dialog_title = 2131361910;
    public static final int volume_button_setting_title = 2131361909;
    public static final int wallet_buy_button_place_holder = 2131362061;
    public static final int wc_widget_12_hours_format = 2131362011;
    public static final int weather_fetch_failure = 2131361921;
    public static final int world = 2131362065;
    public static final int world_clock_12_hours_format = 2131362013;
    public static final int world_day_of_week_label = 2131362001;
    public static final int yo_wallpaper_desc = 2131362076;
    public static final int zero = 2131361952;

    /**
     * The public no-argument constructor sets nothing, because every field is static, so an
     * instance carries no data of its own.
     */
    public R$string() {}
}
