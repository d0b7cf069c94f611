/*
 * Holds one int constant per integer resource. Each constant is an identifier, not the value
 * itself: code passes it to an Android Resources lookup such as getInteger to read the real
 * number, which is defined outside Java. The class has no methods or state. The fields are
 * compile-time constants, so Java copies them into every class that reads them, and a changed ID
 * takes effect only once those classes are recompiled.
 */
package yo.app.lib;

public final class R$integer {

	/**
	 * Fields are listed by name, not by value. The 52 IDs here fill the run 2131623936 to
	 * 2131623987 with no gaps or duplicates, yet activityDefaultDur (2131623969) comes before
	 * activityShortDur, which is one lower at 2131623968.
	 */
	public static final int abc_config_activityDefaultDur = 2131623969;
	public static final int abc_config_activityShortDur = 2131623968;

	public static final int abc_max_action_buttons = 2131623972;

	public static final int cancel_button_image_alpha = 2131623971;
	public static final int dim_animation_duration = 2131623983;
	public static final int dismiss_animation_duration = 2131623980;

	public static final int escape_animation_duration = 2131623976;

	public static final int fade_duration = 2131623974;
	public static final int google_play_services_version = 2131623987;
	public static final int hide_animation_duration = 2131623982;
	/**
	 * The lb_ fields hold the lowest IDs of the block (2131623936 to 2131623938 for these three),
	 * even though they sit in the middle of the alphabetical listing.
	 */
	public static final int lb_browse_headers_transition_delay = 2131623936;
	public static final int lb_browse_headers_transition_duration = 2131623937;
	public static final int lb_browse_rows_anim_duration = 2131623938;
	public static final int lb_card_activated_animation_duration = 2131623955;
	public static final int lb_card_selected_animation_delay = 2131623953;
	public static final int lb_card_selected_animation_duration = 2131623954;
	public static final int lb_details_description_body_max_lines = 2131623941;
	public static final int lb_details_description_body_min_lines = 2131623942;
	public static final int lb_details_description_subtitle_max_lines = 2131623940;
	public static final int lb_details_description_title_max_lines = 2131623939;
	public static final int lb_error_message_max_lines = 2131623943;
	public static final int lb_guidedactions_animation_duration = 2131623949;
	public static final int lb_guidedactions_item_animation_duration = 2131623948;
	public static final int lb_guidedactions_item_description_min_lines = 2131623952;
	public static final int lb_guidedactions_item_title_max_lines = 2131623951;
	public static final int lb_guidedactions_item_title_min_lines = 2131623950;
	public static final int lb_guidedstep_entry_animation_delay = 2131623946;
	public static final int lb_guidedstep_entry_animation_duration = 2131623947;
	/**
	 * Names ending in _ms, _delay or _duration still hold resource IDs, not times. A caller that
	 * uses 2131623958 directly as milliseconds, instead of resolving it, gets a meaningless delay.
	 */
	public static final int lb_playback_bg_fade_in_ms = 2131623958;
	public static final int lb_playback_bg_fade_out_ms = 2131623959;
	public static final int lb_playback_controls_fade_in_ms = 2131623960;
	public static final int lb_playback_controls_fade_out_ms = 2131623961;
	public static final int lb_playback_controls_show_time_ms = 2131623967;
	public static final int lb_playback_description_fade_in_ms = 2131623962;
	public static final int lb_playback_description_fade_out_ms = 2131623963;
	public static final int lb_playback_rows_fade_delay_ms = 2131623966;
	public static final int lb_playback_rows_fade_in_ms = 2131623964;
	public static final int lb_playback_rows_fade_out_ms = 2131623965;
	public static final int lb_search_bar_speech_mode_background_alpha = 2131623957;
	public static final int lb_search_bar_text_mode_background_alpha = 2131623956;
	public static final int lb_search_orb_pulse_duration_ms = 2131623944;
	public static final int lb_search_orb_scale_duration_ms = 2131623945;
	public static final int max_dismiss_velocity = 2131623978;
	public static final int max_escape_animation_duration = 2131623977;

	public static final int preference_fragment_scrollbarStyle = 2131623973;

	public static final int snap_animation_duration = 2131623979;

	public static final int status_bar_notification_info_maxnum = 2131623970;

	public static final int swipe_escape_velocity = 2131623975;
	public static final int swipe_scroll_slop = 2131623981;

	public static final int timer_column_count = 2131623984;

	/**
	 * world_clocks_per_row (2131623985) and appwidget_world_clocks_per_row (2131623986) are
	 * distinct IDs. They resolve to separate resources, and one cannot stand in for the other.
	 */
	public static final int world_clocks_per_row = 2131623985;

	public static final int appwidget_world_clocks_per_row = 2131623986;

}
