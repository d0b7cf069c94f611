/*
 * Maps dimension resource names to int ids in the packaged resource table, so code can pass an id
 * to Resources methods such as getDimension, getDimensionPixelSize or getDimensionPixelOffset.
 * Layouts reach the same entries by name. The class holds only public static final int constants
 * and an empty public constructor, so it has no state to set up and no call order to follow. Each
 * constant is a compile-time constant, so Java copies its value into every class that reads it,
 * and a changed id reaches a caller only after that caller is recompiled.
 */
package yo.app.lib;

/**
 * Declared final so it cannot be subclassed. Callers read its constants through the class name, as
 * in R$dimen.abc_switch_padding, without creating an instance.
 */
public final class R$dimen
{

    /**
     * The ids in this class start with 0x7f0b, and the low four hex digits pick the entry, so this
     * constant names entry 0x00da (218). Entries are sorted by name and not by id, so the next
     * line's 0x7f0b00d9 is one lower than this one.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f0b00da;
    public static final int abc_action_bar_default_height_material = 0x7f0b00d9;
    public static final int abc_action_bar_default_padding_end_material = 0x7f0b00dc;
    public static final int abc_action_bar_default_padding_start_material = 0x7f0b00db;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0b00dd;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f0b00e2;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f0b00e1;
    /**
     * These three run downward by id (0x00b8, 0x00b7, 0x00b6) while their names run upward, which
     * shows again that listing order carries no meaning for lookups.
     */
    public static final int abc_action_bar_progress_bar_size = 0x7f0b00b8;
    public static final int abc_action_bar_stacked_max_height = 0x7f0b00b7;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0b00b6;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0b00df;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0b00de;
    public static final int abc_action_button_min_height_material = 0x7f0b00e5;
    public static final int abc_action_button_min_width_material = 0x7f0b00e4;
    public static final int abc_action_button_min_width_overflow_material = 0x7f0b00e3;
    /**
     * The next five button and control entries are not adjacent by id, 0x00d0 then 0x00c4 to
     * 0x00c6. Adding or renaming an entry must keep the id that the resource table holds for that
     * name, or lookups will fetch some other value.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f0b00d0;
    public static final int abc_button_inset_horizontal_material = 0x7f0b00c4;
    public static final int abc_button_inset_vertical_material = 0x7f0b00c3;
    public static final int abc_button_padding_horizontal_material = 0x7f0b00c6;
    public static final int abc_button_padding_vertical_material = 0x7f0b00c5;
    public static final int abc_config_prefDialogWidth = 0x7f0b00b5;
    public static final int abc_control_corner_material = 0x7f0b00c9;
    public static final int abc_control_inset_material = 0x7f0b00c7;
    public static final int abc_control_padding_material = 0x7f0b00c8;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f0b00d1;
    public static final int abc_dialog_min_width_major = 0x7f0b00d2;
    public static final int abc_dialog_min_width_minor = 0x7f0b00d3;
    public static final int abc_dialog_padding_material = 0x7f0b00ce;
    public static final int abc_dialog_padding_top_material = 0x7f0b00cf;
    /**
     * The dark and light variants use adjacent ids, 0x00f7 and 0x00f6, but they are separate
     * entries. Swapping the two constants would make callers silently load each other's value,
     * because both ids resolve.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f0b00f7;
    public static final int abc_disabled_alpha_material_light = 0x7f0b00f6;
    public static final int abc_dropdownitem_icon_width = 0x7f0b00be;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0b00bc;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0b00bd;
    public static final int abc_edit_text_inset_bottom_material = 0x7f0b00cc;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0b00ca;
    public static final int abc_edit_text_inset_top_material = 0x7f0b00cb;
    /**
     * Sits at 0x00f5, between the text sizes that end at 0x00f4 and the alpha pair at 0x00f6 and
     * 0x00f7, so ids in this range mix kinds of measurement freely.
     */
    public static final int abc_floating_window_z = 0x7f0b00f5;
    public static final int abc_list_item_padding_horizontal_material = 0x7f0b00e0;
    public static final int abc_panel_menu_list_width = 0x7f0b00b9;
    public static final int abc_search_view_preferred_width = 0x7f0b00bb;
    public static final int abc_search_view_text_min_width = 0x7f0b00ba;
    public static final int abc_switch_padding = 0x7f0b00cd;
    /**
     * The body_1 and body_2 sizes hold 0x00ef and 0x00ee, the reverse of their numeric suffixes.
     * Code that picks one by building a name at runtime must resolve the name, not step from one
     * id to the next.
     */
    public static final int abc_text_size_body_1_material = 0x7f0b00ef;
    public static final int abc_text_size_body_2_material = 0x7f0b00ee;
    public static final int abc_text_size_button_material = 0x7f0b00f1;
    public static final int abc_text_size_caption_material = 0x7f0b00f0;
    public static final int abc_text_size_display_1_material = 0x7f0b00e9;
    public static final int abc_text_size_display_2_material = 0x7f0b00e8;
    public static final int abc_text_size_display_3_material = 0x7f0b00e7;
    public static final int abc_text_size_display_4_material = 0x7f0b00e6;
    public static final int abc_text_size_headline_material = 0x7f0b00ea;
    public static final int abc_text_size_large_material = 0x7f0b00f2;
    public static final int abc_text_size_medium_material = 0x7f0b00f3;
    public static final int abc_text_size_menu_material = 0x7f0b00ed;
    public static final int abc_text_size_small_material = 0x7f0b00f4;
    public static final int abc_text_size_subhead_material = 0x7f0b00ec;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0b00d8;
    public static final int abc_text_size_title_material = 0x7f0b00eb;
    public static final int abc_text_size_title_material_toolbar = 0x7f0b00d7;
    /**
     * The abc_ names end here. The following ids, such as 0x7f0b0114, lie above the abc_ values
     * just listed, so name order and id order disagree across groups as well as within them.
     */
    public static final int actionbar_tab_padding = 0x7f0b0114;
    public static final int actionbar_title_font_size = 0x7f0b0115;
    public static final int activity_horizontal_margin = 0x7f0b016b;
    public static final int activity_vertical_margin = 0x7f0b016c;
    /**
     * The alarm_ entries spread from 0x0107 up to 0x0163 with other groups in between, so each
     * must be looked up through its own constant.
     */
    public static final int alarm_alert_clock_padding_left = 0x7f0b0163;
    public static final int alarm_alert_display_width = 0x7f0b014c;
    public static final int alarm_alert_hint_padding = 0x7f0b014d;
    public static final int alarm_clock_vertical_margin = 0x7f0b0112;
    public static final int alarm_info_font_size = 0x7f0b012c;
    public static final int alarm_label_padding = 0x7f0b0107;
    public static final int alarm_label_size = 0x7f0b0130;
    public static final int alarm_lockscreen_alarm_horizontal_padding = 0x7f0b011f;
    public static final int alarm_lockscreen_alarm_vertical_padding = 0x7f0b0120;
    public static final int alarm_lockscreen_bottom_margin = 0x7f0b0122;
    public static final int alarm_lockscreen_pulse_size = 0x7f0b0121;
    public static final int alarm_min_distance = 0x7f0b011a;
    public static final int alarm_side_padding = 0x7f0b010e;
    public static final int alarm_text_font_size = 0x7f0b0119;
    public static final int alarm_text_padding = 0x7f0b0118;
    public static final int alarm_time_font_size = 0x7f0b012b;
    public static final int alarm_undo_bar_horizontal_margin = 0x7f0b011b;
    public static final int alert_dialog_title_height = 0x7f0b0108;
    public static final int ampm_text_size = 0x7f0b00ff;
    public static final int analog_clock_margin = 0x7f0b0144;
    public static final int big_font_size = 0x7f0b0123;
    public static final int body_font_padding = 0x7f0b012d;
    public static final int body_font_size = 0x7f0b012a;
    public static final int bottom_text_size = 0x7f0b0113;
    public static final int bottom_text_spacing_analog = 0x7f0b010b;
    public static final int bottom_text_spacing_analog_small = 0x7f0b010c;
    public static final int bottom_text_spacing_digital = 0x7f0b0109;
    public static final int button_font_size = 0x7f0b012e;
    /**
     * The base footer height and its _neg variant take the consecutive ids 0x0151 and 0x0152. Each
     * is a separate entry, so one is not derived from the other by negating in code.
     */
    public static final int button_footer_height = 0x7f0b0151;
    public static final int button_footer_height_neg = 0x7f0b0152;
    public static final int caption_text_size = 0x7f0b016e;
    public static final int circle_margin = 0x7f0b0143;
    public static final int circle_margin_top = 0x7f0b0142;
    public static final int circle_size = 0x7f0b0146;
    /**
     * The three circletimer_ sizes hold 0x011d, 0x011c and 0x011e, a block of three in a different
     * order from the names.
     */
    public static final int circletimer_circle_size = 0x7f0b011d;
    public static final int circletimer_dot_size = 0x7f0b011c;
    public static final int circletimer_marker_size = 0x7f0b011e;
    public static final int cities_list_item_height = 0x7f0b0141;
    public static final int clock_side_padding = 0x7f0b010f;
    public static final int clock_side_padding_reduced = 0x7f0b0110;
    public static final int collapse_expand_height = 0x7f0b0161;
    public static final int date_text_size = 0x7f0b0100;
    public static final int day_button_font_size = 0x7f0b0164;
    public static final int dialog_button_font_size = 0x7f0b012f;
    /**
     * The four dialog_fixed_ entries use 0x00bf to 0x00c2, with the width pair (0x00bf, 0x00c0)
     * just below the height pair (0x00c1, 0x00c2).
     */
    public static final int dialog_fixed_height_major = 0x7f0b00c1;
    public static final int dialog_fixed_height_minor = 0x7f0b00c2;
    public static final int dialog_fixed_width_major = 0x7f0b00bf;
    public static final int dialog_fixed_width_minor = 0x7f0b00c0;
    public static final int dialpad_digit_padding = 0x7f0b013b;
    public static final int dialpad_font_size = 0x7f0b013a;
    public static final int digital_screensaver_clock_text_size = 0x7f0b010d;
    /**
     * These four digital_widget_ ids count down from 0x0160 to 0x015d as the names go down the
     * list.
     */
    public static final int digital_widget_city_margin_bottom = 0x7f0b0160;
    public static final int digital_widget_list_margin_top = 0x7f0b015f;
    public static final int digital_widget_list_min_fixed_height = 0x7f0b015e;
    public static final int digital_widget_list_min_scaled_height = 0x7f0b015d;
    /**
     * Although abc_disabled_alpha_material_dark has the same ending, this is a different entry,
     * 0x00b1 against 0x00f7, so the two constants cannot stand in for each other.
     */
    public static final int disabled_alpha_material_dark = 0x7f0b00b1;
    public static final int disabled_alpha_material_light = 0x7f0b00b0;
    public static final int footer_button_layout_margin = 0x7f0b0117;
    public static final int footer_button_size = 0x7f0b0116;
    public static final int hairline_height = 0x7f0b0162;
    public static final int header_font_size = 0x7f0b0129;
    public static final int highlight_alpha_material_colored = 0x7f0b00b4;
    public static final int highlight_alpha_material_dark = 0x7f0b00b3;
    public static final int highlight_alpha_material_light = 0x7f0b00b2;
    /**
     * Holds the lowest entry, 0x0000. With navigation_drawer_text_size at 0x0171 as the highest,
     * entries span 0x0000 to 0x0171, which is 370 values, the same as the number of constants in
     * this class.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0b0000;
    /**
     * The five keyline_ ids run in order from 0x0166 to 0x016a, so here the sorted names happen to
     * match id order.
     */
    public static final int keyline_1 = 0x7f0b0166;
    public static final int keyline_1_minus_8dp = 0x7f0b0167;
    public static final int keyline_2 = 0x7f0b0168;
    public static final int keyline_2_minus_16dp = 0x7f0b0169;
    public static final int keyline_2_session_detail = 0x7f0b016a;
    public static final int label_font_size = 0x7f0b0126;
    public static final int label_margin_big = 0x7f0b0138;
    public static final int label_margin_small = 0x7f0b0139;
    public static final int label_text_size = 0x7f0b00fd;
    /**
     * The lb_ entries take ids from 0x0001 up to 0x00af, the low end of the range. The first one
     * listed here, 0x0048, is not the lowest of them, because lb_list_row_height further down
     * holds 0x0001.
     */
    public static final int lb_action_1_line_height = 0x7f0b0048;
    public static final int lb_action_2_lines_height = 0x7f0b0049;
    public static final int lb_action_button_corner_radius = 0x7f0b004f;
    public static final int lb_action_icon_margin = 0x7f0b004d;
    public static final int lb_action_padding_horizontal = 0x7f0b004a;
    public static final int lb_action_text_size = 0x7f0b004e;
    public static final int lb_action_with_icon_padding_end = 0x7f0b004c;
    public static final int lb_action_with_icon_padding_start = 0x7f0b004b;
    public static final int lb_basic_card_content_text_size = 0x7f0b008f;
    public static final int lb_basic_card_info_badge_margin = 0x7f0b0091;
    public static final int lb_basic_card_info_badge_size = 0x7f0b0090;
    public static final int lb_basic_card_info_height = 0x7f0b0089;
    public static final int lb_basic_card_info_height_no_content = 0x7f0b008a;
    public static final int lb_basic_card_info_padding_horizontal = 0x7f0b008c;
    public static final int lb_basic_card_info_padding_top = 0x7f0b008b;
    public static final int lb_basic_card_info_text_margin = 0x7f0b008d;
    public static final int lb_basic_card_main_height = 0x7f0b0088;
    public static final int lb_basic_card_main_width = 0x7f0b0087;
    public static final int lb_basic_card_title_text_size = 0x7f0b008e;
    /**
     * The lb_browse_ block mixes margins, paddings and text sizes. Two of its entries are named
     * select_duration and select_scale, but because they are listed in this dimension class they
     * are read through the dimension lookups.
     */
    public static final int lb_browse_expanded_row_no_hovercard_bottom_padding = 0x7f0b001e;
    public static final int lb_browse_expanded_selected_row_top_padding = 0x7f0b001d;
    public static final int lb_browse_header_fading_length = 0x7f0b0013;
    public static final int lb_browse_header_height = 0x7f0b0012;
    public static final int lb_browse_header_padding_end = 0x7f0b0014;
    public static final int lb_browse_header_select_duration = 0x7f0b0015;
    public static final int lb_browse_header_select_scale = 0x7f0b0016;
    public static final int lb_browse_header_text_size = 0x7f0b0011;
    public static final int lb_browse_headers_vertical_margin = 0x7f0b0010;
    public static final int lb_browse_headers_width = 0x7f0b000f;
    public static final int lb_browse_headers_z = 0x7f0b0099;
    public static final int lb_browse_item_horizontal_margin = 0x7f0b001a;
    public static final int lb_browse_item_vertical_margin = 0x7f0b001b;
    public static final int lb_browse_padding_bottom = 0x7f0b0005;
    public static final int lb_browse_padding_end = 0x7f0b0004;
    public static final int lb_browse_padding_start = 0x7f0b0002;
    public static final int lb_browse_padding_top = 0x7f0b0003;
    public static final int lb_browse_row_hovercard_description_font_size = 0x7f0b0019;
    public static final int lb_browse_row_hovercard_max_width = 0x7f0b0017;
    public static final int lb_browse_row_hovercard_title_font_size = 0x7f0b0018;
    public static final int lb_browse_rows_fading_edge = 0x7f0b0008;
    public static final int lb_browse_rows_margin_start = 0x7f0b0006;
    public static final int lb_browse_rows_margin_top = 0x7f0b0007;
    public static final int lb_browse_selected_row_top_padding = 0x7f0b001c;
    public static final int lb_browse_title_height = 0x7f0b000a;
    public static final int lb_browse_title_icon_height = 0x7f0b000c;
    public static final int lb_browse_title_icon_max_width = 0x7f0b000b;
    public static final int lb_browse_title_text_size = 0x7f0b000d;
    public static final int lb_browse_title_text_width = 0x7f0b000e;
    /**
     * The lb_control_ entries fill 0x0062 to 0x0068, one id for each of their seven names.
     */
    public static final int lb_control_button_diameter = 0x7f0b0062;
    public static final int lb_control_button_height = 0x7f0b0063;
    public static final int lb_control_button_secondary_diameter = 0x7f0b0064;
    public static final int lb_control_button_secondary_height = 0x7f0b0065;
    public static final int lb_control_button_text_size = 0x7f0b0068;
    public static final int lb_control_icon_height = 0x7f0b0067;
    public static final int lb_control_icon_width = 0x7f0b0066;
    /**
     * The lb_details_description_ ids run from 0x0031 to 0x003b. The title text size at 0x0031 is
     * the lowest, and the under_subtitle baseline margin at 0x003b is the highest.
     */
    public static final int lb_details_description_body_line_spacing = 0x7f0b0038;
    public static final int lb_details_description_body_text_size = 0x7f0b0036;
    public static final int lb_details_description_subtitle_text_size = 0x7f0b0035;
    public static final int lb_details_description_title_baseline = 0x7f0b0039;
    public static final int lb_details_description_title_line_spacing = 0x7f0b0037;
    public static final int lb_details_description_title_padding_adjust_bottom = 0x7f0b0034;
    public static final int lb_details_description_title_padding_adjust_top = 0x7f0b0033;
    public static final int lb_details_description_title_resized_text_size = 0x7f0b0032;
    public static final int lb_details_description_title_text_size = 0x7f0b0031;
    public static final int lb_details_description_under_subtitle_baseline_margin = 0x7f0b003b;
    public static final int lb_details_description_under_title_baseline_margin = 0x7f0b003a;
    public static final int lb_details_overview_action_items_margin = 0x7f0b002a;
    public static final int lb_details_overview_action_select_duration = 0x7f0b002b;
    public static final int lb_details_overview_actions_fade_size = 0x7f0b002f;
    public static final int lb_details_overview_actions_height = 0x7f0b002e;
    public static final int lb_details_overview_actions_padding_end = 0x7f0b002d;
    public static final int lb_details_overview_actions_padding_start = 0x7f0b002c;
    public static final int lb_details_overview_description_margin_bottom = 0x7f0b0027;
    public static final int lb_details_overview_description_margin_end = 0x7f0b0026;
    public static final int lb_details_overview_description_margin_start = 0x7f0b0025;
    public static final int lb_details_overview_description_margin_top = 0x7f0b0024;
    /**
     * The large and small overview heights use 0x001f and 0x0020, the lowest of the
     * lb_details_overview_ ids. The lb_details_overview_z entry at 0x0097 lies far from the rest
     * of its group.
     */
    public static final int lb_details_overview_height_large = 0x7f0b001f;
    public static final int lb_details_overview_height_small = 0x7f0b0020;
    public static final int lb_details_overview_image_margin_horizontal = 0x7f0b0028;
    public static final int lb_details_overview_image_margin_vertical = 0x7f0b0029;
    public static final int lb_details_overview_margin_bottom = 0x7f0b0023;
    public static final int lb_details_overview_margin_end = 0x7f0b0022;
    public static final int lb_details_overview_margin_start = 0x7f0b0021;
    public static final int lb_details_overview_z = 0x7f0b0097;
    public static final int lb_details_rows_align_top = 0x7f0b0030;
    /**
     * The twelve lb_details_v2_ constants use ids 0x003c through 0x0047, a span of exactly twelve
     * entries. The two logo max sizes are lowest and the two align_pos entries are highest.
     */
    public static final int lb_details_v2_actions_height = 0x7f0b0042;
    public static final int lb_details_v2_align_pos_for_actions = 0x7f0b0046;
    public static final int lb_details_v2_align_pos_for_description = 0x7f0b0047;
    public static final int lb_details_v2_blank_height = 0x7f0b003e;
    public static final int lb_details_v2_card_height = 0x7f0b003f;
    public static final int lb_details_v2_description_margin_end = 0x7f0b0044;
    public static final int lb_details_v2_description_margin_start = 0x7f0b0043;
    public static final int lb_details_v2_description_margin_top = 0x7f0b0045;
    public static final int lb_details_v2_left = 0x7f0b0040;
    public static final int lb_details_v2_logo_margin_start = 0x7f0b0041;
    public static final int lb_details_v2_logo_max_height = 0x7f0b003d;
    public static final int lb_details_v2_logo_max_width = 0x7f0b003c;
    /**
     * The five lb_error_ entries use the run 0x0069 to 0x006d, in the same order as their names.
     */
    public static final int lb_error_image_max_height = 0x7f0b0069;
    public static final int lb_error_message_max_width = 0x7f0b006a;
    public static final int lb_error_message_text_size = 0x7f0b006b;
    public static final int lb_error_under_image_baseline_margin = 0x7f0b006c;
    public static final int lb_error_under_message_baseline_margin = 0x7f0b006d;
    /**
     * The name keeps its mixed-case spelling, translationX. Resource lookups match names exactly,
     * so a layout or caller must use this exact spelling to reach it.
     */
    public static final int lb_guidance_entry_translationX = 0x7f0b009e;
    public static final int lb_guidedactions_elevation = 0x7f0b00a2;
    public static final int lb_guidedactions_entry_translationX = 0x7f0b009f;
    public static final int lb_guidedactions_item_checkmark_diameter = 0x7f0b00ab;
    public static final int lb_guidedactions_item_delimiter_padding = 0x7f0b00aa;
    public static final int lb_guidedactions_item_description_font_size = 0x7f0b00af;
    public static final int lb_guidedactions_item_end_padding = 0x7f0b00a9;
    public static final int lb_guidedactions_item_icon_height = 0x7f0b00ad;
    public static final int lb_guidedactions_item_icon_width = 0x7f0b00ac;
    public static final int lb_guidedactions_item_min_height = 0x7f0b00a7;
    public static final int lb_guidedactions_item_start_padding = 0x7f0b00a8;
    public static final int lb_guidedactions_item_text_width = 0x7f0b00a5;
    public static final int lb_guidedactions_item_text_width_no_icon = 0x7f0b00a6;
    public static final int lb_guidedactions_item_title_font_size = 0x7f0b00ae;
    public static final int lb_guidedactions_section_width = 0x7f0b00a0;
    public static final int lb_guidedactions_section_width_with_shadow = 0x7f0b00a1;
    public static final int lb_guidedactions_selector_min_height = 0x7f0b00a3;
    public static final int lb_guidedactions_vertical_padding = 0x7f0b00a4;
    public static final int lb_guidedstep_guidance_section_width = 0x7f0b009b;
    public static final int lb_guidedstep_slide_end_distance = 0x7f0b009d;
    public static final int lb_guidedstep_slide_start_distance = 0x7f0b009c;
    public static final int lb_list_row_height = 0x7f0b0001;
    /**
     * The three material shadow z entries run normal 0x0092, focused 0x0093, details 0x0094. Their
     * listed order is the reverse of their id order.
     */
    public static final int lb_material_shadow_details_z = 0x7f0b0094;
    public static final int lb_material_shadow_focused_z = 0x7f0b0093;
    public static final int lb_material_shadow_normal_z = 0x7f0b0092;
    /**
     * The lb_playback_controls_ and lb_playback_ entries together fill 0x0050 to 0x0061. The
     * lb_playback_controls_z entry at 0x0098 sits apart with the other z values.
     */
    public static final int lb_playback_controls_align_bottom = 0x7f0b0050;
    public static final int lb_playback_controls_card_height = 0x7f0b0054;
    public static final int lb_playback_controls_child_margin_bigger = 0x7f0b0060;
    public static final int lb_playback_controls_child_margin_biggest = 0x7f0b0061;
    public static final int lb_playback_controls_child_margin_default = 0x7f0b005f;
    public static final int lb_playback_controls_margin_bottom = 0x7f0b0057;
    public static final int lb_playback_controls_margin_end = 0x7f0b0056;
    public static final int lb_playback_controls_margin_start = 0x7f0b0055;
    public static final int lb_playback_controls_padding_bottom = 0x7f0b0051;
    public static final int lb_playback_controls_time_text_size = 0x7f0b005b;
    public static final int lb_playback_controls_z = 0x7f0b0098;
    public static final int lb_playback_current_time_margin_start = 0x7f0b005c;
    public static final int lb_playback_description_margin_end = 0x7f0b005a;
    public static final int lb_playback_description_margin_start = 0x7f0b0059;
    public static final int lb_playback_description_margin_top = 0x7f0b0058;
    public static final int lb_playback_major_fade_translate_y = 0x7f0b0052;
    public static final int lb_playback_minor_fade_translate_y = 0x7f0b0053;
    public static final int lb_playback_time_padding_top = 0x7f0b005e;
    public static final int lb_playback_total_time_margin_end = 0x7f0b005d;
    /**
     * Placed at 0x009a, next to lb_browse_headers_z at 0x0099 and before the guided-step entries
     * starting at 0x009b.
     */
    public static final int lb_rounded_rect_corner_radius = 0x7f0b009a;
    /**
     * The search bar entries occupy 0x006e to 0x0086. lb_search_bar_height has the lowest id of
     * them, and the speech orb size and margin close the block at 0x0085 and 0x0086.
     */
    public static final int lb_search_bar_edit_text_margin_start = 0x7f0b007c;
    public static final int lb_search_bar_height = 0x7f0b006e;
    public static final int lb_search_bar_hint_margin_start = 0x7f0b007d;
    public static final int lb_search_bar_icon_height = 0x7f0b0079;
    public static final int lb_search_bar_icon_margin_start = 0x7f0b007b;
    public static final int lb_search_bar_icon_width = 0x7f0b007a;
    public static final int lb_search_bar_inner_margin_bottom = 0x7f0b0078;
    public static final int lb_search_bar_inner_margin_top = 0x7f0b0077;
    public static final int lb_search_bar_items_height = 0x7f0b0075;
    public static final int lb_search_bar_items_layout_margin_top = 0x7f0b0073;
    public static final int lb_search_bar_items_margin_start = 0x7f0b0076;
    public static final int lb_search_bar_items_width = 0x7f0b0074;
    public static final int lb_search_bar_padding_start = 0x7f0b006f;
    public static final int lb_search_bar_padding_top = 0x7f0b0070;
    public static final int lb_search_bar_speech_orb_margin_start = 0x7f0b0086;
    public static final int lb_search_bar_speech_orb_size = 0x7f0b0085;
    public static final int lb_search_bar_text_size = 0x7f0b0071;
    public static final int lb_search_bar_unfocused_text_size = 0x7f0b0072;
    public static final int lb_search_browse_row_padding_start = 0x7f0b007f;
    public static final int lb_search_browse_rows_align_top = 0x7f0b007e;
    /**
     * The search orb's focused and unfocused z values sit at 0x0096 and 0x0095, apart from its
     * size and margins in 0x0080 to 0x0084.
     */
    public static final int lb_search_orb_focused_z = 0x7f0b0096;
    public static final int lb_search_orb_margin_bottom = 0x7f0b0082;
    public static final int lb_search_orb_margin_end = 0x7f0b0084;
    public static final int lb_search_orb_margin_start = 0x7f0b0083;
    public static final int lb_search_orb_margin_top = 0x7f0b0081;
    public static final int lb_search_orb_size = 0x7f0b0080;
    public static final int lb_search_orb_unfocused_z = 0x7f0b0095;
    /**
     * Holds 0x0009, among the lowest lb_ ids, next to the lb_browse_ paddings at 0x0002 to 0x0008.
     */
    public static final int lb_vertical_grid_padding_bottom = 0x7f0b0009;
    public static final int location_organizer_item_vertical_padding = 0x7f0b0165;
    public static final int main_ampm_font_size = 0x7f0b0128;
    public static final int main_clock_padding = 0x7f0b0137;
    public static final int medium_font_padding = 0x7f0b0131;
    public static final int medium_font_size = 0x7f0b0124;
    public static final int medium_space_bottom = 0x7f0b0134;
    public static final int medium_space_top = 0x7f0b0133;
    /**
     * The four min_digital_widget_ ids run width 0x0159, height 0x015a, resize width 0x015b,
     * resize height 0x015c, while the sorted names list them in another order.
     */
    public static final int min_digital_widget_height = 0x7f0b015a;
    public static final int min_digital_widget_resize_height = 0x7f0b015c;
    public static final int min_digital_widget_resize_width = 0x7f0b015b;
    public static final int min_digital_widget_width = 0x7f0b0159;
    /**
     * min_swipe, min_vert and min_lock hold 0x00fa, 0x00fb and 0x00fc. They are listed in the
     * order lock, swipe, vert.
     */
    public static final int min_lock = 0x7f0b00fc;
    public static final int min_swipe = 0x7f0b00fa;
    public static final int min_vert = 0x7f0b00fb;
    /**
     * navigation_drawer_text_size below holds 0x0171, the highest entry in this class. The three
     * drawer ids, 0x016f to 0x0171, close the range.
     */
    public static final int navigation_drawer_item_height = 0x7f0b0170;
    public static final int navigation_drawer_text_size = 0x7f0b0171;
    public static final int navigation_drawer_width = 0x7f0b016f;
    public static final int next_alarm_text_size = 0x7f0b0101;
    /**
     * notification_icon_size (0x0149) and the text sizes (0x014a, 0x014b) lie far from the large
     * icon and subtext entries at 0x00d4 to 0x00d6, which sit inside the range used by abc_
     * entries.
     */
    public static final int notification_icon_size = 0x7f0b0149;
    public static final int notification_large_icon_height = 0x7f0b00d5;
    public static final int notification_large_icon_width = 0x7f0b00d4;
    public static final int notification_subtext_size = 0x7f0b00d6;
    public static final int notification_text_size = 0x7f0b014a;
    public static final int notification_title_text_size = 0x7f0b014b;
    /**
     * The two preference_fragment_ paddings take 0x00f8 and 0x00f9, just after the
     * abc_disabled_alpha pair.
     */
    public static final int preference_fragment_padding_bottom = 0x7f0b00f8;
    public static final int preference_fragment_padding_side = 0x7f0b00f9;
    public static final int screensaver_margin = 0x7f0b0106;
    public static final int settings_caption_text_size = 0x7f0b016d;
    public static final int small_font_size = 0x7f0b0125;
    public static final int small_space = 0x7f0b0132;
    public static final int stopwatch_list_margin_start = 0x7f0b0147;
    public static final int style_label_space = 0x7f0b0135;
    public static final int sw_item_space = 0x7f0b0136;
    public static final int sw_padding_end = 0x7f0b0148;
    public static final int time_margin_top = 0x7f0b0102;
    public static final int time_text_size = 0x7f0b00fe;
    /**
     * The timer_ entries are spread out: the paddings and margins near 0x0103 to 0x0105, the setup
     * sizes at 0x013c to 0x0140, and the divider and circle margin at 0x0153 and 0x0145.
     */
    public static final int timer_cancel_end_margin = 0x7f0b0105;
    public static final int timer_circle_margin = 0x7f0b0145;
    public static final int timer_divider_height = 0x7f0b0153;
    public static final int timer_list_padding_bottom = 0x7f0b0104;
    public static final int timer_padding_left = 0x7f0b0103;
    public static final int timer_setup_button_size = 0x7f0b013d;
    public static final int timer_setup_delete_padding = 0x7f0b013f;
    public static final int timer_setup_delete_start_margin = 0x7f0b013e;
    public static final int timer_setup_font_size = 0x7f0b013c;
    public static final int timer_setup_label_size = 0x7f0b0140;
    /**
     * Another name whose id, 0x0150, sits apart from those listed around it, between
     * world_clock_margin at 0x014f and the button footer heights at 0x0151.
     */
    public static final int toast_bar_bottom_margin_in_conversation = 0x7f0b0150;
    public static final int top_text_spacing_digital = 0x7f0b010a;
    /**
     * The widget_ font sizes and time margins use 0x0154 to 0x0158, except widget_label_font_size,
     * which holds 0x0127.
     */
    public static final int widget_24_medium_font_size = 0x7f0b0156;
    public static final int widget_big_font_size = 0x7f0b0154;
    public static final int widget_big_time_margin_right = 0x7f0b0157;
    public static final int widget_label_font_size = 0x7f0b0127;
    public static final int widget_medium_font_size = 0x7f0b0155;
    public static final int widget_medium_time_margin_right = 0x7f0b0158;
    /**
     * The three world_clock_ entries close the list by name but not by id: 0x014e, 0x0111 and
     * 0x014f.
     */
    public static final int world_clock_analog_size = 0x7f0b014e;
    public static final int world_clock_end_padding = 0x7f0b0111;
    public static final int world_clock_margin = 0x7f0b014f;

    /**
     * Public no-argument constructor with an empty body. Since every other member is static, an
     * instance gives access to nothing the class name does not already reach.
     */
    public R$dimen()
    {
    }
}
