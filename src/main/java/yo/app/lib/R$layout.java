/*
 * Lists one int constant for each layout resource. The constant is the identifier handed to
 * Android calls such as setContentView or LayoutInflater.inflate to build a view tree from the
 * matching layout. The class keeps no state and has no methods. Its 140 values rise by one in the
 * same alphabetical order as the field names, from 2130968576 to 2130968715. Being compile-time
 * constants, they are copied into callers, so every class that uses them has to be rebuilt
 * together with this one.
 */
package yo.app.lib;

public final class R$layout {
	/**
	 * The abc_ group covers 24 fields and the IDs 2130968576 to 2130968599. Removing or renaming
	 * any of these fields breaks every class that names it, and it does so at compile time rather
	 * than at run time.
	 */
	public static final int abc_action_bar_title_item = 2130968576;
	public static final int abc_action_bar_up_container = 2130968577;
	public static final int abc_action_bar_view_list_nav_layout = 2130968578;
	public static final int abc_action_menu_item_layout = 2130968579;
	public static final int abc_action_menu_layout = 2130968580;
	public static final int abc_action_mode_bar = 2130968581;
	public static final int abc_action_mode_close_item_material = 2130968582;
	public static final int abc_activity_chooser_view = 2130968583;
	public static final int abc_activity_chooser_view_list_item = 2130968584;
	public static final int abc_alert_dialog_material = 2130968585;
	public static final int abc_dialog_title_material = 2130968586;
	public static final int abc_expanded_menu_layout = 2130968587;
	public static final int abc_list_menu_item_checkbox = 2130968588;
	public static final int abc_list_menu_item_icon = 2130968589;
	public static final int abc_list_menu_item_layout = 2130968590;
	public static final int abc_list_menu_item_radio = 2130968591;
	public static final int abc_popup_menu_item_layout = 2130968592;
	public static final int abc_screen_content_include = 2130968593;
	public static final int abc_screen_simple = 2130968594;
	public static final int abc_screen_simple_overlay_action_mode = 2130968595;
	public static final int abc_screen_toolbar = 2130968596;
	public static final int abc_search_dropdown_item_icons_2line = 2130968597;
	public static final int abc_search_view = 2130968598;
	public static final int abc_select_dialog_material = 2130968599;
	public static final int about_activity = 2130968600;
	public static final int actionable_toast_row = 2130968601;
	public static final int activity_main = 2130968602;
	public static final int alarm_activity = 2130968603;
	public static final int alarm_clock = 2130968604;
	public static final int alarm_switch = 2130968605;
	public static final int alarm_time = 2130968606;
	/**
	 * The name alarm_time_and_swtich is used as it stands, and any reference must match that
	 * spelling exactly or it will not compile.
	 */
	public static final int alarm_time_and_swtich = 2130968607;
	public static final int alarms_list = 2130968608;
	public static final int alert_check_box = 2130968609;
	public static final int blank_footer_view = 2130968610;

	public static final int button_preference_layout = 2130968611;

	public static final int check_box_pref_layout = 2130968612;

	public static final int cities_activity = 2130968613;
	public static final int city_list_header = 2130968614;
	public static final int city_list_item = 2130968615;

	/**
	 * clock_small_widget_layout (2130968616) and clock_small_widget_layout_64 (2130968617) are
	 * separate resources. The caller picks one explicitly, and neither serves as a fallback for
	 * the other. The same holds for the _145 and _64 pairs further down.
	 */
	public static final int clock_small_widget_layout = 2130968616;

	public static final int clock_small_widget_layout_64 = 2130968617;

	public static final int clock_widget_layout = 2130968618;

	public static final int clock_widget_layout_145 = 2130968619;

	public static final int custom_title_layout = 2130968620;
	public static final int day_button = 2130968621;
	public static final int daydream = 2130968622;
	public static final int debug_actions_layout = 2130968623;
	public static final int desk_clock = 2130968624;
	public static final int dummy_list_item = 2130968625;

	public static final int empty_activity = 2130968626;

	public static final int forecast_widget_layout = 2130968627;

	public static final int gallery_item = 2130968628;

	public static final int image_gallery = 2130968629;

	public static final int inspector_widget_layout = 2130968630;

	public static final int inspector_widget_layout_145 = 2130968631;

	public static final int label_dialog = 2130968632;
	public static final int landscape_organizer_item = 2130968633;
	public static final int landscape_organizer_layout = 2130968634;
	/**
	 * The lb_ block spans 37 fields, from lb_action_1_line at 2130968635 to
	 * lb_vertical_grid_fragment at 2130968671. Its IDs are contiguous only because the names sort
	 * together, not through any grouping in this class.
	 */
	public static final int lb_action_1_line = 2130968635;
	public static final int lb_action_2_lines = 2130968636;
	public static final int lb_background_window = 2130968637;
	public static final int lb_browse_fragment = 2130968638;
	public static final int lb_browse_title = 2130968639;
	public static final int lb_card_color_overlay = 2130968640;
	public static final int lb_control_bar = 2130968641;
	public static final int lb_control_button_primary = 2130968642;
	public static final int lb_control_button_secondary = 2130968643;
	public static final int lb_details_description = 2130968644;
	public static final int lb_details_fragment = 2130968645;
	public static final int lb_details_overview = 2130968646;
	public static final int lb_error_fragment = 2130968647;
	public static final int lb_fullwidth_details_overview = 2130968648;
	public static final int lb_fullwidth_details_overview_logo = 2130968649;
	public static final int lb_guidance = 2130968650;
	public static final int lb_guidedactions = 2130968651;
	public static final int lb_guidedactions_item = 2130968652;
	public static final int lb_guidedstep_fragment = 2130968653;
	public static final int lb_header = 2130968654;
	public static final int lb_headers_fragment = 2130968655;
	public static final int lb_image_card_view = 2130968656;
	public static final int lb_list_row = 2130968657;
	public static final int lb_list_row_hovercard = 2130968658;
	public static final int lb_playback_controls = 2130968659;
	public static final int lb_playback_controls_row = 2130968660;
	public static final int lb_row_container = 2130968661;
	public static final int lb_row_header = 2130968662;
	public static final int lb_rows_fragment = 2130968663;
	public static final int lb_search_bar = 2130968664;
	public static final int lb_search_fragment = 2130968665;
	public static final int lb_search_orb = 2130968666;
	public static final int lb_shadow = 2130968667;
	public static final int lb_speech_orb = 2130968668;
	public static final int lb_title_view = 2130968669;
	public static final int lb_vertical_grid = 2130968670;
	public static final int lb_vertical_grid_fragment = 2130968671;
	public static final int list_property_item_layout = 2130968672;
	public static final int location_edit_layout = 2130968673;
	public static final int location_item = 2130968674;
	public static final int location_organizer_item = 2130968675;
	public static final int location_organizer_layout = 2130968676;
	public static final int location_properties_layout = 2130968677;
	public static final int location_search = 2130968678;
	public static final int location_search_list_item = 2130968679;
	/**
	 * The name main also appears in R$menu with the value 2132017158. The two are unrelated
	 * resources, and only the class qualifier decides which one a reference gets. Passing
	 * R$layout.main where a menu ID is expected still compiles, since both are plain ints, but it
	 * names the wrong resource.
	 */
	public static final int main = 2130968680;

	public static final int mini_widget_layout = 2130968681;

	public static final int nano_widget_layout = 2130968682;

	public static final int nano_widget_layout_64 = 2130968683;
	public static final int navigation_drawer_list_item = 2130968684;
	public static final int navigation_drawer_list_separator = 2130968685;
	/**
	 * The notification_ fields take nine IDs, 2130968686 to 2130968694. Because they are plain
	 * ints, nothing in the type stops one of them from reaching an API that expects a different
	 * kind of resource.
	 */
	public static final int notification_layout = 2130968686;
	public static final int notification_media_action = 2130968687;
	public static final int notification_media_cancel_action = 2130968688;
	public static final int notification_template_big_media = 2130968689;
	public static final int notification_template_big_media_narrow = 2130968690;
	public static final int notification_template_lines = 2130968691;
	public static final int notification_template_media = 2130968692;
	public static final int notification_template_part_chronometer = 2130968693;
	public static final int notification_template_part_time = 2130968694;
	public static final int overflow_menu_layout = 2130968695;
	public static final int overflow_menu_list_item = 2130968696;
	public static final int overflow_menu_list_separator = 2130968697;
	public static final int preference_list_fragment = 2130968698;

	/**
	 * Blank lines between fields carry no meaning. redeem_code_layout (2130968699) and
	 * select_dialog_item_material (2130968700) are adjacent values despite the gap in the listing.
	 */
	public static final int redeem_code_layout = 2130968699;


	public static final int select_dialog_item_material = 2130968700;
	public static final int select_dialog_multichoice_material = 2130968701;
	public static final int select_dialog_singlechoice_material = 2130968702;
	public static final int set_alarm = 2130968703;
	public static final int settings_header_layout = 2130968704;
	public static final int snooze_length_picker = 2130968705;
	public static final int sound_pref_layout = 2130968706;
	public static final int station_item_layout = 2130968707;
	public static final int station_list = 2130968708;
	public static final int support_simple_spinner_dropdown_item = 2130968709;

	public static final int three_keys_view = 2130968710;


	public static final int tv_landscape_settings = 2130968711;

	public static final int widget_configuration_layout = 2130968712;

	public static final int widgets_offer_bottom_panel = 2130968713;

	public static final int widgets_offer_layout = 2130968714;
	/**
	 * This is the last name alphabetically, so it holds the highest layout value, 2130968715.
	 */
	public static final int yo_action_bar_layout = 2130968715;

}
