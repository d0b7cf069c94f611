/*
 * Gives each color name used by the app a fixed int identifier, which other code reads by field
 * name and passes around instead of the color itself. All members are public static final int
 * constants, so there is no shared mutable state, no setup step and no required call order. Every
 * value shares the upper half 0x7f0d, and the lower halves cover 0x0000 through 0x00a8 with no
 * gaps and no repeats, so each of the 169 names has its own number. Fields are declared in
 * alphabetical order, but the numbers follow a different order, so fields declared next to each
 * other usually do not have consecutive values.
 */
package yo.app;

/**
 * The class is final and holds only static constants, so it is used through its field names and
 * never extended. Each initializer is a compile-time constant, so Java copies the number into
 * every class that reads the field. If a value here changes, those classes keep the old number
 * until they are recompiled.
 */
public final class R$color {
    /**
     * The abc_ names sit in two separate runs: ten of them fill 0x98 through 0xa1, and the other
     * four fill 0x29 through 0x2c. Code that scans by number will not find all of them together.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f0d0098;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f0d0099;
    public static final int abc_color_highlight_material = 0x7f0d009a;
    public static final int abc_input_method_navigation_guard = 0x7f0d002c;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f0d009b;
    public static final int abc_primary_text_disable_only_material_light = 0x7f0d009c;
    public static final int abc_primary_text_material_dark = 0x7f0d009d;
    public static final int abc_primary_text_material_light = 0x7f0d009e;
    public static final int abc_search_url_text = 0x7f0d009f;
    /**
     * The three abc_search_url_text_ state variants are numbered normal 0x29, selected 0x2a,
     * pressed 0x2b. This is not their declaration order, and they are far from abc_search_url_text
     * itself at 0x9f.
     */
    public static final int abc_search_url_text_normal = 0x7f0d0029;
    public static final int abc_search_url_text_pressed = 0x7f0d002b;
    public static final int abc_search_url_text_selected = 0x7f0d002a;
    public static final int abc_secondary_text_material_dark = 0x7f0d00a0;
    public static final int abc_secondary_text_material_light = 0x7f0d00a1;
    /**
     * In this pair the _light value (0x39) is one below the _dark value (0x3a). The background_
     * pairs below use the reverse order, dark first. Code must therefore never get one member of a
     * dark/light pair by adding or subtracting one from the other.
     */
    public static final int accent_material_dark = 0x7f0d003a;
    public static final int accent_material_light = 0x7f0d0039;
    public static final int action_bar_button_text_color = 0x7f0d0069;
    public static final int ampm_off = 0x7f0d0063;
    public static final int ampm_on = 0x7f0d0064;
    public static final int ampm_text_color = 0x7f0d0066;
    public static final int background_floating_material_dark = 0x7f0d0031;
    public static final int background_floating_material_light = 0x7f0d0032;
    public static final int background_material_dark = 0x7f0d002f;
    public static final int background_material_light = 0x7f0d0030;
    public static final int bg_day_tint_color = 0x7f0d00a2;
    /**
     * black and its three percent-suffixed variants form the run 0x6c to 0x6f. The order is
     * reversed against the suffixes: black_87p is 0x6d and black_16p is 0x6f.
     */
    public static final int black = 0x7f0d006c;
    public static final int black_16p = 0x7f0d006f;
    public static final int black_54p = 0x7f0d006e;
    public static final int black_87p = 0x7f0d006d;
    public static final int blackish_selected = 0x7f0d0072;
    public static final int bright_foreground_disabled_material_dark = 0x7f0d0043;
    public static final int bright_foreground_disabled_material_light = 0x7f0d0044;
    public static final int bright_foreground_inverse_material_dark = 0x7f0d0045;
    public static final int bright_foreground_inverse_material_light = 0x7f0d0046;
    public static final int bright_foreground_light_disabled = 0x7f0d0077;
    public static final int bright_foreground_material_dark = 0x7f0d0041;
    public static final int bright_foreground_material_light = 0x7f0d0042;
    public static final int button_material_dark = 0x7f0d003b;
    public static final int button_material_light = 0x7f0d003c;
    public static final int clock_gray = 0x7f0d0079;
    public static final int clock_white = 0x7f0d0078;
    public static final int common_action_bar_splitter = 0x7f0d0086;
    /**
     * The eight common_signin_btn_ dark and light text-state names and
     * common_signin_btn_default_background together fill 0x7d through 0x85. The two
     * common_signin_btn_text_ names are placed apart, at 0xa3 and 0xa4.
     */
    public static final int common_signin_btn_dark_text_default = 0x7f0d007d;
    public static final int common_signin_btn_dark_text_disabled = 0x7f0d007f;
    public static final int common_signin_btn_dark_text_focused = 0x7f0d0080;
    public static final int common_signin_btn_dark_text_pressed = 0x7f0d007e;
    public static final int common_signin_btn_default_background = 0x7f0d0085;
    public static final int common_signin_btn_light_text_default = 0x7f0d0081;
    public static final int common_signin_btn_light_text_disabled = 0x7f0d0083;
    public static final int common_signin_btn_light_text_focused = 0x7f0d0084;
    public static final int common_signin_btn_light_text_pressed = 0x7f0d0082;
    public static final int common_signin_btn_text_dark = 0x7f0d00a3;
    public static final int common_signin_btn_text_light = 0x7f0d00a4;
    public static final int default_background = 0x7f0d007a;
    public static final int dialog_gray = 0x7f0d006a;
    public static final int dim_foreground_disabled_material_dark = 0x7f0d0049;
    public static final int dim_foreground_disabled_material_light = 0x7f0d004a;
    public static final int dim_foreground_material_dark = 0x7f0d0047;
    public static final int dim_foreground_material_light = 0x7f0d0048;
    public static final int foreground_material_dark = 0x7f0d002d;
    public static final int foreground_material_light = 0x7f0d002e;
    public static final int hairline = 0x7f0d0076;
    public static final int highlighted_text_material_dark = 0x7f0d004d;
    public static final int highlighted_text_material_light = 0x7f0d004e;
    public static final int hint_foreground_material_dark = 0x7f0d004b;
    public static final int hint_foreground_material_light = 0x7f0d004c;
    public static final int hot_pink = 0x7f0d0074;
    public static final int hot_pink_selected = 0x7f0d0075;
    /**
     * The 41 lb_ names take exactly the lowest values, 0x7f0d0000 through 0x7f0d0028, with no
     * other name in that range. Within the block the numbers do not follow the alphabetical order;
     * for example, lb_grey is 0x0000 and lb_browse_title_color is 0x0001.
     */
    public static final int lb_action_text_color = 0x7f0d000c;
    public static final int lb_background_protection = 0x7f0d0004;
    public static final int lb_basic_card_bg_color = 0x7f0d0015;
    public static final int lb_basic_card_content_text_color = 0x7f0d0018;
    public static final int lb_basic_card_info_bg_color = 0x7f0d0016;
    public static final int lb_basic_card_title_text_color = 0x7f0d0017;
    public static final int lb_browse_header_color = 0x7f0d0002;
    public static final int lb_browse_title_color = 0x7f0d0001;
    public static final int lb_control_button_color = 0x7f0d001b;
    public static final int lb_control_button_text = 0x7f0d001c;
    public static final int lb_default_brand_color = 0x7f0d0019;
    public static final int lb_default_search_color = 0x7f0d001a;
    public static final int lb_details_description_body_color = 0x7f0d0008;
    public static final int lb_details_description_color = 0x7f0d0007;
    public static final int lb_details_overview_bg_color = 0x7f0d0006;
    public static final int lb_error_background_color_opaque = 0x7f0d0009;
    public static final int lb_error_background_color_translucent = 0x7f0d000a;
    public static final int lb_error_message = 0x7f0d000b;
    public static final int lb_grey = 0x7f0d0000;
    public static final int lb_guidedactions_background = 0x7f0d0026;
    public static final int lb_guidedactions_item_unselected_text_color = 0x7f0d0028;
    public static final int lb_guidedactions_selector_color = 0x7f0d0027;
    public static final int lb_list_item_unselected_text_color = 0x7f0d0003;
    public static final int lb_playback_background_progress_color = 0x7f0d0020;
    public static final int lb_playback_controls_background_dark = 0x7f0d0022;
    public static final int lb_playback_controls_background_light = 0x7f0d0021;
    public static final int lb_playback_controls_time_text_color = 0x7f0d0023;
    public static final int lb_playback_icon_highlight_no_theme = 0x7f0d001e;
    public static final int lb_playback_progress_color_no_theme = 0x7f0d001d;
    public static final int lb_playback_secondary_progress_color = 0x7f0d001f;
    public static final int lb_search_bar_hint = 0x7f0d000f;
    public static final int lb_search_bar_hint_speech_mode = 0x7f0d0010;
    public static final int lb_search_bar_text = 0x7f0d000d;
    public static final int lb_search_bar_text_speech_mode = 0x7f0d000e;
    public static final int lb_search_plate_hint_text_color = 0x7f0d0024;
    public static final int lb_speech_orb_not_recording = 0x7f0d0011;
    public static final int lb_speech_orb_not_recording_icon = 0x7f0d0014;
    public static final int lb_speech_orb_not_recording_pulsed = 0x7f0d0012;
    public static final int lb_speech_orb_recording = 0x7f0d0013;
    public static final int lb_tv_white = 0x7f0d0025;
    public static final int lb_view_dim_mask_color = 0x7f0d0005;
    /**
     * material_blue_grey_ and material_deep_teal_ names run 0x5e to 0x62, teal first. They come
     * right after the material_grey_ run.
     */
    public static final int material_blue_grey_800 = 0x7f0d0060;
    public static final int material_blue_grey_900 = 0x7f0d0061;
    public static final int material_blue_grey_950 = 0x7f0d0062;
    public static final int material_deep_teal_200 = 0x7f0d005e;
    public static final int material_deep_teal_500 = 0x7f0d005f;
    /**
     * Among the material_grey_ names, a higher suffix gets a lower number: grey_900 is 0x57,
     * grey_850 is 0x58, and so on up to grey_50 at 0x5d. The suffix therefore cannot be used to
     * compute or sort by value.
     */
    public static final int material_grey_100 = 0x7f0d005c;
    public static final int material_grey_300 = 0x7f0d005b;
    public static final int material_grey_50 = 0x7f0d005d;
    public static final int material_grey_600 = 0x7f0d005a;
    public static final int material_grey_800 = 0x7f0d0059;
    public static final int material_grey_850 = 0x7f0d0058;
    public static final int material_grey_900 = 0x7f0d0057;
    public static final int pressed_state_color = 0x7f0d006b;
    public static final int primary_dark_material_dark = 0x7f0d0035;
    public static final int primary_dark_material_light = 0x7f0d0036;
    public static final int primary_material_dark = 0x7f0d0033;
    public static final int primary_material_light = 0x7f0d0034;
    /**
     * The eight primary_text_ and secondary_text_ default and disabled names fill 0x4f through
     * 0x56 in interleaved order. For example, primary_text_default_material_light is 0x4f,
     * secondary_text_default_material_light is 0x50, and only then comes
     * primary_text_default_material_dark at 0x51.
     */
    public static final int primary_text_default_material_dark = 0x7f0d0051;
    public static final int primary_text_default_material_light = 0x7f0d004f;
    public static final int primary_text_disabled_material_dark = 0x7f0d0055;
    public static final int primary_text_disabled_material_light = 0x7f0d0053;
    public static final int ripple_material_dark = 0x7f0d0037;
    public static final int ripple_material_light = 0x7f0d0038;
    public static final int screen_saver_color = 0x7f0d0067;
    public static final int screen_saver_dim_color = 0x7f0d0068;
    public static final int secondary_text_default_material_dark = 0x7f0d0052;
    public static final int secondary_text_default_material_light = 0x7f0d0050;
    public static final int secondary_text_disabled_material_dark = 0x7f0d0056;
    public static final int secondary_text_disabled_material_light = 0x7f0d0054;
    public static final int status_bar = 0x7f0d007b;
    /**
     * The switch_thumb_ normal and disabled pairs fill 0x3d through 0x40.
     * switch_thumb_material_dark and _light are placed far away, at 0xa5 and 0xa6.
     */
    public static final int switch_thumb_disabled_material_dark = 0x7f0d003f;
    public static final int switch_thumb_disabled_material_light = 0x7f0d0040;
    public static final int switch_thumb_material_dark = 0x7f0d00a5;
    public static final int switch_thumb_material_light = 0x7f0d00a6;
    public static final int switch_thumb_normal_material_dark = 0x7f0d003d;
    public static final int switch_thumb_normal_material_light = 0x7f0d003e;
    public static final int time_picker_gray = 0x7f0d007c;
    public static final int time_text_color = 0x7f0d0065;
    public static final int transparent = 0x7f0d0073;
    /**
     * Thirteen wallet_ names fill 0x87 through 0x93 in an order unrelated to their names. The
     * remaining two, wallet_primary_text_holo_light and wallet_secondary_text_holo_dark, take the
     * top values 0xa7 and 0xa8.
     */
    public static final int wallet_bright_foreground_disabled_holo_light = 0x7f0d008c;
    public static final int wallet_bright_foreground_holo_dark = 0x7f0d0087;
    public static final int wallet_bright_foreground_holo_light = 0x7f0d008d;
    public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f0d0089;
    public static final int wallet_dim_foreground_holo_dark = 0x7f0d0088;
    public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 0x7f0d008b;
    public static final int wallet_dim_foreground_inverse_holo_dark = 0x7f0d008a;
    public static final int wallet_highlighted_text_holo_dark = 0x7f0d0091;
    public static final int wallet_highlighted_text_holo_light = 0x7f0d0090;
    public static final int wallet_hint_foreground_holo_dark = 0x7f0d008f;
    public static final int wallet_hint_foreground_holo_light = 0x7f0d008e;
    public static final int wallet_holo_blue_light = 0x7f0d0092;
    public static final int wallet_link_text_light = 0x7f0d0093;
    public static final int wallet_primary_text_holo_light = 0x7f0d00a7;
    public static final int wallet_secondary_text_holo_dark = 0x7f0d00a8;
    /**
     * white is 0x70 and white_69p is 0x71. Both fall right after the black run, and
     * blackish_selected comes next at 0x72.
     */
    public static final int white = 0x7f0d0070;
    public static final int white_69p = 0x7f0d0071;
    /**
     * The four yo-prefixed names form the run 0x94 to 0x97: yobrand, yobrand_light, yobrand_dark,
     * then yo_action_bar_text. This run ends just below the upper abc_ block, which starts at
     * 0x98.
     */
    public static final int yo_action_bar_text = 0x7f0d0097;
    public static final int yobrand = 0x7f0d0094;
    public static final int yobrand_dark = 0x7f0d0096;
    public static final int yobrand_light = 0x7f0d0095;

    /**
     * The constructor takes nothing and sets nothing. Because every field is static, an instance
     * carries no state, and any field read through an instance gives the same number as reading it
     * through the class name.
     */
    public R$color() {
    }
}
