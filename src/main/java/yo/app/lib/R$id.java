/*
 * Holds a flat table of named int constants and has no methods, so its behavior lies only in how
 * Java treats its two kinds of field. Fields given a literal on their own line are constant
 * variables, which javac copies into any class that names them. Fields declared bare are blank
 * finals that get their values from the static block at the bottom when this class is first
 * initialized. Values range from 2131492864 to 2131493435, and related names often hold
 * consecutive numbers, as traced below.
 */
package yo.app.lib;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but every member is static and an instance would carry no state.
 */
public final class R$id {
    /**
     * Blank final, so it has no value until the static block assigns 2131493020. It therefore
     * cannot be a switch case label or part of another constant expression, and reading it from
     * another class first runs this class's static initializer. Its value falls between
     * select_dialog_listview (2131493019) and web_content (2131493021).
     */
    public static final int about_layout;

    /**
     * Constant variable. javac writes the literal 2131493377 straight into every class that names
     * action0, so a class compiled before a change here keeps the old number until it is
     * recompiled. Reading it never triggers initialization of this class.
     */
    public final static int action0 = 2131493377;

    /**
     * The action bar names fill one consecutive run from action_bar_root at 2131493000 to
     * action_context_bar at 2131493006. In between are action_mode_bar_stub 2131493001,
     * action_mode_bar 2131493002, decor_content_parent 2131493003 and action_bar_container
     * 2131493004, so the order of declaration here does not follow numeric order.
     */
    public final static int action_bar = 2131493005;

    public final static int action_bar_activity_content = 2131492882;

    public final static int action_bar_container = 2131493004;

    public final static int action_bar_root = 2131493000;

    public final static int action_bar_spinner = 2131492881;

    public final static int action_bar_subtitle = 2131492977;

    public final static int action_bar_title = 2131492976;

    public final static int action_button = 2131493024;

    public final static int action_context_bar = 2131493006;

    public final static int action_delete = 2131493434;

    public final static int action_divider = 2131493381;

    public final static int action_fragment = 2131493295;

    public final static int action_icon = 2131493026;

    public final static int action_menu_divider = 2131492884;

    public final static int action_menu_presenter = 2131492885;

    public final static int action_mode_bar = 2131493002;

    public final static int action_mode_bar_stub = 2131493001;

    public final static int action_mode_close_button = 2131492978;

    public final static int action_text = 2131493027;

    public final static int activated = 2131492902;

    public final static int activity_chooser_view_content = 2131492979;

    public final static int adjust_height = 2131492943;

    public final static int adjust_width = 2131492944;

    /**
     * Assigned 2131493411 in the static block. Its neighbors by value are create_widget_button
     * (2131493409) and widgets_offer_ok_button (2131493412), also blank finals, while panel, an
     * inline constant, takes 2131493410 between them.
     */
    public static final int add_widgets;

    /**
     * Set to 2131493030 in the static block, next to ads_remove_text at 2131493031. root_view
     * (2131493028), main_content (2131493029), fpsTextView (2131493032) and splash_view
     * (2131493033) complete the run, all of them blank finals.
     */
    public static final int ads_container;

    public static final int ads_remove_text;

    public final static int advancedCaption = 2131493360;

    public static final int alert_checkbox;

    /**
     * Declared out of alphabetical order beside alert_checkbox, but position in this list has no
     * effect because every field is resolved by name. Its value, 2131493083, comes from the static
     * block and lies between clock (2131493082) and date (2131493084).
     */
    public static final int ampm;

    /**
     * alarm begins an inline run: alarm 2131493040, hint 2131493041, alert 2131493042, alert_title
     * 2131493043 and alert_info 2131493044, followed by alarms_list 2131493045 and
     * alarms_empty_view 2131493046.
     */
    public final static int alarm = 2131493040;

    public final static int alarm_delete = 2131493393;

    public final static int alarm_item = 2131493051;

    public final static int alarm_revert = 2131493392;

    public final static int alarm_save = 2131493391;

    public final static int alarms_empty_view = 2131493046;

    public final static int alarms_list = 2131493045;

    public final static int alert = 2131493042;

    public final static int alertTitle = 2131492989;

    public final static int alert_info = 2131493044;

    public final static int alert_title = 2131493043;

    public final static int always = 2131492903;

    public final static int arrow = 2131493065;

    public final static int back_button = 2131493388;

    /**
     * Blank final, assigned 2131493374, while the background_theme, background_color,
     * background_imageout, background_imagein and background_dim constants are inline and run from
     * 2131493418 to 2131493422. Only that inline set can serve as case labels.
     */
    public static final int background;

    public static final int background_alpha_label;

    public static final int background_alpha_seekBar;

    /**
     * background_color is 2131493419, one above background_theme at 2131493418 and one below
     * background_imageout at 2131493420, even though it is declared first of the three.
     */
    public final static int background_color = 2131493419;

    public final static int background_dim = 2131493422;

    public final static int background_imagein = 2131493421;

    public final static int background_imageout = 2131493420;

    public final static int background_theme = 2131493418;

    public final static int beginning = 2131492934;

    public final static int book_now = 2131492957;

    /**
     * Blank final set to 2131492908. The inline end 2131492909, left 2131492910, right 2131492911
     * and start 2131492912 sit directly after it, and top, another blank final, takes 2131492913.
     */
    public static final int bottom;

    public final static int bottom_spacer = 2131493320;

    public final static int browse_container_dock = 2131493260;

    public final static int browse_dummy = 2131493258;

    public final static int browse_frame = 2131493259;

    public final static int browse_grid = 2131493336;

    public final static int browse_grid_dock = 2131493338;

    public final static int browse_headers = 2131493298;

    public final static int browse_headers_dock = 2131493261;

    public final static int browse_headers_root = 2131493297;

    public final static int browse_title_group = 2131493262;

    public final static int button = 2131493264;

    public final static int buttonPanel = 2131492995;

    public final static int button_bar = 2131493387;

    public final static int buyButton = 2131492954;

    public final static int buy_now = 2131492958;

    public final static int buy_with = 2131492959;

    public final static int buy_with_google = 2131492960;

    public final static int cancelButton = 2131493252;

    public final static int cancel_action = 2131493378;

    public final static int cast_notification_id = 2131492896;

    /**
     * Index 0 of the cell series is a blank final (2131493181), while cell1 to cell8 are inline
     * constants, so only cell1 onward can appear in a switch label. The series steps by 6,
     * following 2131493181 + 6 × n: cell1 is 2131493187, cell2 2131493193, and cell8 2131493229.
     */
    public static final int cell0;

    public final static int cell1 = 2131493187;

    public final static int cell2 = 2131493193;

    public final static int cell3 = 2131493199;

    public final static int cell4 = 2131493205;

    public final static int cell5 = 2131493211;

    public final static int cell6 = 2131493217;

    public final static int cell7 = 2131493223;

    public final static int cell8 = 2131493229;

    /**
     * Each index n takes six consecutive values that begin at cell_parent n. For n = 0 they are
     * cell_parent0 2131493180, cell0 2131493181, cell_container0 2131493182, i0 2131493183, t0
     * 2131493184 and time0 2131493185. For n = 1 the block starts again at cell_parent1,
     * 2131493186.
     */
    public final static int cell_container0 = 2131493182;

    public final static int cell_container1 = 2131493188;

    public final static int cell_container2 = 2131493194;

    public final static int cell_container3 = 2131493200;

    public final static int cell_container4 = 2131493206;

    public final static int cell_container5 = 2131493212;

    public final static int cell_container6 = 2131493218;

    public final static int cell_container7 = 2131493224;

    public final static int cell_container8 = 2131493230;

    /**
     * cell_parent n equals 2131493180 + 6 × n. cell_parent8 therefore lands on 2131493228, and
     * time8 closes the last block at 2131493233.
     */
    public final static int cell_parent0 = 2131493180;

    public final static int cell_parent1 = 2131493186;

    public final static int cell_parent2 = 2131493192;

    public final static int cell_parent3 = 2131493198;

    public final static int cell_parent4 = 2131493204;

    public final static int cell_parent5 = 2131493210;

    public final static int cell_parent6 = 2131493216;

    public final static int cell_parent7 = 2131493222;

    public final static int cell_parent8 = 2131493228;

    public final static int center_column = 2131493376;

    public final static int checkbox = 2131492997;

    public final static int choose_ringtone = 2131493055;

    public final static int chronometer = 2131493382;

    public final static int cities_list = 2131493072;

    public final static int city_name = 2131493076;

    public final static int city_onoff = 2131493075;

    public final static int city_time = 2131493077;

    public final static int classic = 2131492964;

    public final static int clickRemove = 2131492971;

    public static final int clock;

    public final static int collapseActionView = 2131492930;

    public final static int collapse_expand = 2131493058;

    public final static int container = 2131493080;

    public final static int container_list = 2131493323;

    public static final int content;

    public final static int contentPanel = 2131492990;

    public final static int content_fragment = 2131493294;

    public final static int content_frame = 2131493293;

    public final static int content_text = 2131493303;

    public final static int control_bar = 2131493263;

    public final static int control_bar_focus_wrapper = 2131493310;

    public final static int controls_card = 2131493314;

    public final static int controls_card_right_panel = 2131493315;

    public final static int controls_container = 2131493309;

    public final static int controls_container_focus_wrapper = 2131493308;

    public final static int controls_dock = 2131493318;

    public static final int create_widget_button;

    public final static int current_scene = 2131492888;

    public final static int current_time = 2131493312;

    public final static int custom = 2131492994;

    public final static int customPanel = 2131492993;

    public final static int customTitleText = 2131493093;

    /**
     * Assigned 2131493084 in the static block, one past ampm at 2131493083 and one before the
     * inline right_top at 2131493085.
     */
    public static final int date;

    /**
     * Each day N group takes eight consecutive values that begin at day_parent N. For N = 1 they
     * are day_parent1 2131493108, day1 2131493109, day_container1 2131493110, day1_name
     * 2131493111, day1_weather_icon 2131493112 and day1_temperature 2131493113, followed by gap3
     * 2131493114 and gap4 2131493115. day_parent2 then starts at 2131493116.
     */
    public static final int day1;

    public static final int day1_name;

    public static final int day1_temperature;

    public static final int day1_weather_icon;

    public static final int day2;

    public static final int day2_name;

    public static final int day2_temperature;

    public static final int day2_weather_icon;

    public static final int day3;

    public static final int day3_name;

    public static final int day3_temperature;

    public static final int day3_weather_icon;

    public static final int day4;

    public static final int day4_name;

    public static final int day4_temperature;

    public static final int day4_weather_icon;

    public static final int day5;

    public static final int day5_name;

    public static final int day5_temperature;

    public static final int day5_weather_icon;

    public static final int day6;

    public static final int day6_name;

    public static final int day6_temperature;

    public static final int day6_weather_icon;

    public static final int day7;

    public static final int day7_name;

    public static final int day7_temperature;

    public static final int day7_weather_icon;

    public static final int day8;

    public static final int day8_name;

    public static final int day8_temperature;

    public static final int day8_weather_icon;

    /**
     * The last day group stops one short. day_parent9 (2131493172) through day9_temperature
     * (2131493177) is followed only by gap19 at 2131493178, and timeBar_row takes 2131493179
     * before the cell series starts at 2131493180.
     */
    public static final int day9;

    public static final int day9_name;

    public static final int day9_temperature;

    public static final int day9_weather_icon;

    /**
     * day_container N equals 2131493110 + 8 × (N − 1). N = 9 gives 2131493110 + 64 = 2131493174,
     * which matches this series' last field.
     */
    public final static int day_container1 = 2131493110;

    public final static int day_container2 = 2131493118;

    public final static int day_container3 = 2131493126;

    public final static int day_container4 = 2131493134;

    public final static int day_container5 = 2131493142;

    public final static int day_container6 = 2131493150;

    public final static int day_container7 = 2131493158;

    public final static int day_container8 = 2131493166;

    public final static int day_container9 = 2131493174;

    /**
     * day_parent N equals 2131493108 + 8 × (N − 1), so day_parent5 is 2131493108 + 32 =
     * 2131493140. The parents and containers are inline, but day N and its name, icon and
     * temperature fields are blank finals.
     */
    public final static int day_parent1 = 2131493108;

    public final static int day_parent2 = 2131493116;

    public final static int day_parent3 = 2131493124;

    public final static int day_parent4 = 2131493132;

    public final static int day_parent5 = 2131493140;

    public final static int day_parent6 = 2131493148;

    public final static int day_parent7 = 2131493156;

    public final static int day_parent8 = 2131493164;

    public final static int day_parent9 = 2131493172;

    public final static int daysOfWeek = 2131493063;

    public static final int debug_actions_view;

    public final static int decor_content_parent = 2131493003;

    public final static int default_activity_button = 2131492982;

    public final static int delete = 2131493059;

    public static final int description;

    public final static int description_dock = 2131493316;

    public final static int description_icon = 2131493022;

    public final static int description_text = 2131493023;

    public final static int desk_clock_pager = 2131493095;

    public final static int details_fragment_root = 2131493269;

    public final static int details_frame = 2131493271;

    public final static int details_overview = 2131493272;

    public final static int details_overview_actions = 2131493276;

    public final static int details_overview_actions_background = 2131493280;

    public final static int details_overview_description = 2131493275;

    public final static int details_overview_image = 2131493273;

    public final static int details_overview_right_panel = 2131493274;

    public final static int details_root = 2131493279;

    public final static int details_rows_dock = 2131493270;

    /**
     * The detail fields interleave by value: line1 2131493239, description 2131493240, feels_like
     * 2131493241, line2 2131493242, pressure 2131493243, humidity 2131493244, line3 2131493245,
     * update_time 2131493246, dew_point 2131493247, line4 2131493248, sunrise 2131493249 and
     * sunset 2131493250. line1 to line3 are inline, but line4 and the rest are blank finals.
     */
    public static final int dew_point;

    public final static int digital_clock = 2131493036;

    public final static int disableHome = 2131492918;

    public final static int dismiss = 2131493039;

    public final static int donate_with = 2131492961;

    public final static int donate_with_google = 2131492962;

    public final static int dummy = 2131493268;

    public static final int dummy_list_item;

    public final static int edit = 2131493430;

    public static final int editText;

    public final static int edit_label = 2131493057;

    public final static int edit_query = 2131493007;

    public final static int emptyResults = 2131493237;

    public final static int end = 2131492909;

    public final static int end_padder = 2131493385;

    public final static int errorView = 2131493352;

    public final static int error_frame = 2131493277;

    public final static int expand_activities_button = 2131492980;

    public final static int expand_area = 2131493052;

    public final static int expanded_menu = 2131492996;

    public final static int extra = 2131492905;

    public final static int extra_badge = 2131493304;

    public final static int fab = 2131493068;

    public final static int fade_in = 2131492936;

    public final static int fade_in_out = 2131492937;

    public final static int fade_out = 2131492938;

    public final static int fade_out_edge = 2131493299;

    public static final int feels_like;

    public final static int flingRemove = 2131492972;

    public final static int footer = 2131493090;

    public final static int forecast_layout = 2131493097;

    public final static int forecast_row1 = 2131493098;

    public static final int fpsTextView;

    /**
     * The gap fields are declared in text order, so gap10 to gap19 fall between gap1 and gap2. By
     * value, gap0 (2131493099) comes before the live group, and gap1 (2131493106) and gap2
     * (2131493107) come after it. From gap3 onward they pair up after each day group, for example
     * gap3 2131493114 and gap4 2131493115, then gap5 2131493122 and gap6 2131493123.
     */
    public static final int gap0;

    public static final int gap1;

    public static final int gap10;

    public static final int gap11;

    public static final int gap12;

    public static final int gap13;

    public static final int gap14;

    public static final int gap15;

    public static final int gap16;

    public static final int gap17;

    public static final int gap18;

    public static final int gap19;

    public static final int gap2;

    public static final int gap3;

    public static final int gap4;

    public static final int gap5;

    public static final int gap6;

    public static final int gap7;

    public static final int gap8;

    public static final int gap9;

    public final static int geo_location = 2131493344;

    public final static int google_wallet_classic = 2131492965;

    public final static int google_wallet_grayscale = 2131492966;

    public final static int google_wallet_monochrome = 2131492967;

    public final static int grayscale = 2131492968;

    public final static int grid_frame = 2131493337;

    public final static int group_layouttransition_cache = 2131492894;

    public final static int guidance_breadcrumb = 2131493283;

    public final static int guidance_description = 2131493284;

    public final static int guidance_icon = 2131493281;

    public final static int guidance_title = 2131493282;

    public final static int guidedactions_item_checkmark = 2131493287;

    public final static int guidedactions_item_chevron = 2131493292;

    public final static int guidedactions_item_content = 2131493289;

    public final static int guidedactions_item_description = 2131493291;

    public final static int guidedactions_item_icon = 2131493288;

    public final static int guidedactions_item_title = 2131493290;

    public final static int guidedactions_list = 2131493286;

    public final static int guidedactions_selector = 2131493285;

    public final static int hairline = 2131493060;

    public final static int header = 2131493073;

    public final static int header_center = 2131493238;

    public final static int hint = 2131493041;

    public final static int holo_dark = 2131492948;

    public final static int holo_light = 2131492949;

    public final static int home = 2131492879;

    public final static int homeAsUp = 2131492919;

    public final static int homeCaption = 2131493358;

    public final static int hovercard_panel = 2131493306;

    public static final int humidity;

    public final static int hybrid = 2131492945;

    /**
     * Blank final, assigned 2131493183, the fourth value of block 0. i1 to i8 are inline and step
     * by 6, from i1 at 2131493189 to i8 at 2131493231, which is 2131493183 + 48.
     */
    public static final int i0;

    public final static int i1 = 2131493189;

    public final static int i2 = 2131493195;

    public final static int i3 = 2131493201;

    public final static int i4 = 2131493207;

    public final static int i5 = 2131493213;

    public final static int i6 = 2131493219;

    public final static int i7 = 2131493225;

    public final static int i8 = 2131493231;

    public static final int icon;

    public final static int ifRoom = 2131492931;

    public final static int image = 2131492981;

    public final static int imageView1 = 2131493034;

    public final static int imageView2 = 2131493416;

    public final static int imageView3 = 2131493417;

    public final static int image_gridview = 2131493236;

    public final static int index = 2131493074;

    public final static int info = 2131492906;

    public final static int infoOver = 2131492898;

    public final static int infoUnder = 2131492899;

    public final static int infoUnderWithExtra = 2131492900;

    public final static int info_button = 2131493342;

    public final static int info_button_geo_location = 2131493348;

    public final static int info_field = 2131493301;

    /**
     * The smallest value in the table, 2131492864. lb_focus_animator, lb_slide_transition_value
     * and the lb_control_ fields fill 2131492865 through 2131492878 without a gap, and home
     * follows at 2131492879.
     */
    public final static int item_touch_helper_previous_elevation = 2131492864;

    public final static int key_left = 2131493400;

    public final static int key_middle = 2131493401;

    public final static int key_right = 2131493402;

    public final static int label = 2131493062;

    public final static int labelBox = 2131493251;

    public final static int label_geo_location = 2131493345;

    public final static int label_season_override = 2131493362;

    public static final int landscape_item;

    public final static int landscape_organizer_layout = 2131493255;

    public static final int landscape_organizer_list;

    public final static int lb_action_button = 2131493257;

    public final static int lb_control_closed_captioning = 2131492878;

    public final static int lb_control_fast_forward = 2131492868;

    public final static int lb_control_fast_rewind = 2131492869;

    public final static int lb_control_high_quality = 2131492877;

    public final static int lb_control_more_actions = 2131492872;

    public final static int lb_control_play_pause = 2131492867;

    public final static int lb_control_repeat = 2131492875;

    public final static int lb_control_shuffle = 2131492876;

    public final static int lb_control_skip_next = 2131492870;

    public final static int lb_control_skip_previous = 2131492871;

    public final static int lb_control_thumbs_down = 2131492874;

    public final static int lb_control_thumbs_up = 2131492873;

    public final static int lb_details_description_body = 2131493267;

    public final static int lb_details_description_subtitle = 2131493266;

    public final static int lb_details_description_title = 2131493265;

    public final static int lb_focus_animator = 2131492865;

    public final static int lb_results_frame = 2131493329;

    public final static int lb_row_container_header_dock = 2131493321;

    public final static int lb_search_bar = 2131493330;

    public final static int lb_search_bar_badge = 2131493326;

    public final static int lb_search_bar_items = 2131493325;

    public final static int lb_search_bar_speech_orb = 2131493324;

    public final static int lb_search_frame = 2131493328;

    public final static int lb_search_text_editor = 2131493327;

    public final static int lb_shadow_focused = 2131493333;

    public final static int lb_shadow_normal = 2131493332;

    public final static int lb_slide_transition_value = 2131492866;

    public final static int left = 2131492910;

    public final static int left_box = 2131493091;

    public final static int left_button = 2131493067;

    public final static int line1 = 2131493239;

    public final static int line2 = 2131493242;

    public final static int line3 = 2131493245;

    public static final int line4;

    public final static int listMode = 2131492915;

    public final static int list_item = 2131492983;

    /**
     * The live group spans six values: live_parent 2131493100, live 2131493101, live_container
     * 2131493102, today_name 2131493103, live_weather_icon 2131493104 and live_temperature
     * 2131493105. live_parent and live_container are inline, and the other four are blank finals.
     */
    public static final int live;

    public final static int live_container = 2131493102;

    public final static int live_parent = 2131493100;

    public static final int live_temperature;

    public final static int live_tile = 2131493372;

    public static final int live_weather_icon;

    public final static int location = 2131493341;

    public final static int locationId = 2131493367;

    public final static int locationIdBlock = 2131493365;

    public final static int locationIdLabel = 2131493366;

    public final static int locationItem = 2131493340;

    public final static int locationName = 2131493355;

    /**
     * Holds 2131493088, a different number from locationName (2131493355). The two names differ
     * only in spelling style, so using one for the other still compiles but yields the other
     * value.
     */
    public static final int location_name;

    public final static int location_organizer_layout = 2131493343;

    public final static int location_search_list_item = 2131493369;

    public final static int location_search_menu_item = 2131493433;

    public static final int locations_title;

    public final static int logo_only = 2131492963;

    public final static int main = 2131492907;

    public final static int mainOnly = 2131492901;

    public static final int main_content;

    public final static int main_image = 2131493300;

    public final static int match_parent = 2131492956;

    public final static int maxLines = 2131492914;

    /**
     * Part of an inline run: action0 2131493377, cancel_action 2131493378,
     * status_bar_latest_event_content 2131493379, media_actions 2131493380, action_divider
     * 2131493381, chronometer 2131493382, text2 2131493383 and text 2131493384. The run goes on to
     * end_padder 2131493385, where the blank final overflow_menu_list takes 2131493386 inside it.
     */
    public final static int media_actions = 2131493380;

    /**
     * The menu_item_ fields run from menu_item_search 2131493423 through menu_item_sort
     * 2131493424, menu_item_settings 2131493425 and menu_item_help 2131493426. menu_items takes
     * 2131493427, before menu_item_night_mode at 2131493428.
     */
    public final static int menu_item_help = 2131493426;

    public final static int menu_item_night_mode = 2131493428;

    public final static int menu_item_search = 2131493423;

    public final static int menu_item_settings = 2131493425;

    public final static int menu_item_sort = 2131493424;

    public final static int menu_items = 2131493427;

    public final static int message = 2131493278;

    public final static int middle = 2131492935;

    public final static int minutes_picker = 2131493394;

    public final static int mode_in = 2131492939;

    public final static int mode_out = 2131492940;

    public final static int monochrome = 2131492969;

    public final static int more_actions_dock = 2131493311;

    public final static int move_on_top = 2131493431;

    public final static int multiply = 2131492925;

    public final static int name_geo_location = 2131493347;

    public final static int nano_widget_layout = 2131493371;

    public final static int never = 2131492932;

    public final static int next_button = 2131493390;

    public final static int none = 2131492920;

    public final static int normal = 2131492916;

    public final static int notification_layout = 2131493373;

    public final static int numbers_key = 2131492895;

    public final static int onDown = 2131492973;

    public final static int onLongPress = 2131492974;

    public final static int onMove = 2131492975;

    public final static int onoff = 2131493050;

    public final static int orginaizerList = 2131493354;

    public static final int overflow_menu_list;

    public final static int panel = 2131493410;

    public final static int parentMatrix = 2131492892;

    public final static int parentPanel = 2131492986;

    public final static int playback_progress = 2131493307;

    public final static int preference_button = 2131493071;

    public static final int pressure;

    public final static int production = 2131492950;

    public final static int progress = 2131493047;

    public final static int progressBar = 2131493370;

    public final static int progress_circular = 2131492886;

    public final static int progress_container = 2131493397;

    public final static int progress_horizontal = 2131492887;

    public final static int progress_indicator = 2131493398;

    public final static int pulse = 2131493037;

    public final static int radio = 2131492999;

    public final static int remove = 2131493429;

    public final static int repeat_days = 2131493054;

    public final static int repeat_onoff = 2131493053;

    public final static int retryButton = 2131493353;

    public final static int right = 2131492911;

    public final static int right_button = 2131493069;

    public final static int right_top = 2131493085;

    public static final int root;

    public static final int root_view;

    public final static int row1 = 2131493375;

    public final static int row_content = 2131493305;

    public final static int row_header = 2131493296;

    public final static int sandbox = 2131492951;

    public final static int satellite = 2131492946;

    public final static int scale_frame = 2131493322;

    public final static int scene_layoutid_cache = 2131492893;

    public final static int screen = 2131492926;

    public final static int scrollView = 2131492991;

    public final static int search_badge = 2131493009;

    public final static int search_bar = 2131493008;

    public final static int search_button = 2131493010;

    public final static int search_close_btn = 2131493015;

    public final static int search_edit_frame = 2131493011;

    public final static int search_go_btn = 2131493017;

    public final static int search_list = 2131493368;

    public final static int search_list_progress_indicator = 2131493351;

    public final static int search_mag_icon = 2131493012;

    public final static int search_orb = 2131493331;

    public final static int search_plate = 2131493013;

    public final static int search_progress_container = 2131493350;

    public final static int search_src_text = 2131493014;

    public final static int search_voice_btn = 2131493018;

    public final static int season_name = 2131493364;

    public final static int season_override = 2131493361;

    public final static int secondary_controls_dock = 2131493319;

    public static final int seekBar;

    public final static int select_dialog_listview = 2131493019;

    public final static int selected = 2131492904;

    public final static int selectionDetails = 2131492955;

    public final static int separator = 2131493025;

    public final static int sequential = 2131492941;

    public final static int setAsHome = 2131493359;

    public final static int setButton = 2131493253;

    public final static int set_as_home = 2131493432;

    public final static int settings_container = 2131493403;

    public final static int shortcut = 2131492998;

    public final static int showCustom = 2131492921;

    public final static int showHome = 2131492922;

    public final static int showTitle = 2131492923;

    public final static int skip_button = 2131493389;

    public final static int slide = 2131492970;

    public final static int snooze = 2131493038;

    public static final int soundName;

    public final static int spacer = 2131493317;

    public static final int splash_view;

    public final static int split_action_bar = 2131492883;

    public final static int src_atop = 2131492927;

    public final static int src_in = 2131492928;

    public final static int src_over = 2131492929;

    public final static int start = 2131492912;

    /**
     * station_list is 2131493399. It follows progress_container (2131493397) and
     * progress_indicator (2131493398), and comes before key_left, key_middle and key_right at
     * 2131493400 to 2131493402.
     */
    public final static int station_list = 2131493399;

    public final static int status_bar_latest_event_content = 2131493379;

    public final static int strict_sandbox = 2131492952;

    public final static int submit_area = 2131493016;

    public final static int summary = 2131493061;

    public static final int sunrise;

    public static final int sunset;

    public final static int switch_geo_location = 2131493349;

    /**
     * Blank final assigned 2131493184, the fifth value of block 0. t1 through t8 are inline and
     * step by 6, ending at t8 = 2131493232.
     */
    public static final int t0;

    public final static int t1 = 2131493190;

    public final static int t2 = 2131493196;

    public final static int t3 = 2131493202;

    public final static int t4 = 2131493208;

    public final static int t5 = 2131493214;

    public final static int t6 = 2131493220;

    public final static int t7 = 2131493226;

    public final static int t8 = 2131493232;

    public final static int tabMode = 2131492917;

    public static final int temperature;

    public final static int terrain = 2131492947;

    public final static int test = 2131492953;

    public final static int text = 2131493384;

    public final static int text2 = 2131493383;

    public final static int textSpacerNoButtons = 2131492992;

    public final static int textView1 = 2131493415;

    /**
     * The plain time field (2131493081) is separate from the indexed time0 (2131493185). Both are
     * blank finals, and time1 to time8 are inline at 2131493191 + 6 × (n − 1), reaching 2131493233
     * for n = 8.
     */
    public static final int time;

    /**
     * Last value of block 0, 2131493185. cell_parent1 takes the next number, 2131493186.
     */
    public static final int time0;

    public final static int time1 = 2131493191;

    public final static int time2 = 2131493197;

    public final static int time3 = 2131493203;

    public final static int time4 = 2131493209;

    public final static int time5 = 2131493215;

    public final static int time6 = 2131493221;

    public final static int time7 = 2131493227;

    public final static int time8 = 2131493233;

    public final static int timeBar_row = 2131493179;

    /**
     * Blank final set to 2131492985 inside a run: icon 2131492984, title 2131492985, parentPanel
     * 2131492986, topPanel 2131492987, title_template 2131492988, alertTitle 2131492989 and
     * contentPanel 2131492990. The run carries on to buttonPanel at 2131492995.
     */
    public static final int title;

    public final static int title_badge = 2131493334;

    public final static int title_current_location = 2131493346;

    public final static int title_orb = 2131493335;

    public final static int title_season_override = 2131493363;

    public final static int title_template = 2131492988;

    public final static int title_text = 2131493302;

    public static final int today_name;

    public final static int together = 2131492942;

    public final static int tomorrowLabel = 2131493064;

    public final static int toolbar = 2131493066;

    /**
     * Assigned 2131492913, directly after start (2131492912), which makes it the last of the
     * bottom-to-top run that begins at 2131492908.
     */
    public static final int top;

    public final static int topPanel = 2131492987;

    public final static int total_time = 2131493313;

    public final static int transitionName = 2131492891;

    public final static int transitionPosition = 2131492889;

    public final static int transitionTransform = 2131492890;

    public final static int underline_box = 2131493089;

    public static final int update_time;

    public final static int undo_bar = 2131493049;

    public final static int undo_frame = 2131493048;

    public final static int up = 2131492880;

    public final static int useLogo = 2131492924;

    public final static int vibrate_onoff = 2131493056;

    /**
     * video_panel (2131493413) and widgets_offer_video_view (2131493414) are adjacent blank
     * finals. widgets_offer_ok_button is one below them at 2131493412.
     */
    public static final int video_panel;

    public static final int weather_icon;

    public final static int weatherCaption = 2131493356;

    public final static int weatherList = 2131493357;

    public static final int web_content;

    /**
     * Set to 2131493079 in the static block. It lies between root (2131493078) and the inline
     * container (2131493080).
     */
    public static final int widget_background;

    public static final int widget_locations_radio_group;

    public final static int widget_configuration_content = 2131493404;

    public final static int widget_location_search_menu_item = 2131493435;

    /**
     * Blank final, assigned 2131493412, which places it between add_widgets (2131493411) and
     * video_panel (2131493413).
     */
    public static final int widgets_offer_ok_button;

    public static final int widgets_offer_video_view;

    public static final int wind;

    /**
     * Inline 2131492933. It ends a run with collapseActionView 2131492930, ifRoom 2131492931 and
     * never 2131492932, and beginning follows at 2131492934.
     */
    public final static int withText = 2131492933;

    /**
     * Inline 2131492897, while its counterpart match_parent is 2131492956. The two are not
     * neighbors by value.
     */
    public final static int wrap_content = 2131492897;

    static {
        // Runs once, when the class is initialized. No assignment here reads another field, so
        // their order has no effect on any value. Each blank final above must be assigned exactly
        // once or compilation fails, and any new field declared without an initializer needs its
        // own line here.
        create_widget_button = 2131493409;
        main_content = 2131493029;
        root_view = 2131493028;
        web_content = 2131493021;
        widget_background = 2131493079;
        landscape_organizer_list = 2131493256;
        landscape_item = 2131493254;
        // time0 is assigned here, apart from the rest of its block, yet it still gets 2131493185,
        // five above cell_parent0.
        time0 = 2131493185;
        root = 2131493078;
        cell0 = 2131493181;
        today_name = 2131493103;
        temperature = 2131493087;
        live_temperature = 2131493105;
        live_weather_icon = 2131493104;
        ampm = 2131493083;
        update_time = 2131493246;
        i0 = 2131493183;
        gap0 = 2131493099;
        time = 2131493081;
        location_name = 2131493088;
        date = 2131493084;
        live = 2131493101;
        weather_icon = 2131493086;
        dummy_list_item = 2131493096;
        clock = 2131493082;
        gap1 = 2131493106;
        // The icons for day8 down to day1 are assigned in descending order, and day9_weather_icon
        // is set further down. Since nothing in this block reads them, the order leaves every
        // value unchanged, for example day1_weather_icon = 2131493112.
        day8_weather_icon = 2131493168;
        day7_weather_icon = 2131493160;
        day6_weather_icon = 2131493152;
        day5_weather_icon = 2131493144;
        day4_weather_icon = 2131493136;
        day3_weather_icon = 2131493128;
        day2_weather_icon = 2131493120;
        day1_weather_icon = 2131493112;
        debug_actions_view = 2131493094;
        splash_view = 2131493033;
        fpsTextView = 2131493032;
        seekBar = 2131493396;
        soundName = 2131493395;
        video_panel = 2131493413;
        widgets_offer_ok_button = 2131493412;
        widget_locations_radio_group = 2131493406;
        locations_title = 2131493405;
        background_alpha_seekBar = 2131493408;
        background_alpha_label = 2131493407;
        // background is 2131493374, the only blank final in its neighborhood. row1 (2131493375)
        // and center_column (2131493376) follow it as inline constants.
        background = 2131493374;
        add_widgets = 2131493411;
        about_layout = 2131493020;
        ads_container = 2131493030;
        ads_remove_text = 2131493031;
        alert_checkbox = 2131493070;
        bottom = 2131492908;
        content = 2131493035;
        // These lines assign each day N field and its name and temperature in turn, following the
        // 8-step layout: day1 2131493109, day2 2131493117 and day9 2131493173, which is 2131493109
        // + 8 × 8.
        day1 = 2131493109;
        day1_name = 2131493111;
        day1_temperature = 2131493113;
        day2 = 2131493117;
        day2_name = 2131493119;
        day2_temperature = 2131493121;
        day3 = 2131493125;
        day3_name = 2131493127;
        day3_temperature = 2131493129;
        day4 = 2131493133;
        day4_name = 2131493135;
        day4_temperature = 2131493137;
        day5 = 2131493141;
        day5_name = 2131493143;
        day5_temperature = 2131493145;
        day6 = 2131493149;
        day6_name = 2131493151;
        day6_temperature = 2131493153;
        day7 = 2131493157;
        day7_name = 2131493159;
        day7_temperature = 2131493161;
        day8 = 2131493165;
        day8_name = 2131493167;
        day8_temperature = 2131493169;
        day9 = 2131493173;
        day9_name = 2131493175;
        day9_temperature = 2131493177;
        day9_weather_icon = 2131493176;
        description = 2131493240;
        dew_point = 2131493247;
        editText = 2131493339;
        feels_like = 2131493241;
        // gap10 to gap19 are assigned in text order. Their values pair after the day groups: gap10
        // 2131493139, gap11 2131493146 and gap12 2131493147, then gap19 alone at 2131493178.
        gap10 = 2131493139;
        gap11 = 2131493146;
        gap12 = 2131493147;
        gap13 = 2131493154;
        gap14 = 2131493155;
        gap15 = 2131493162;
        gap16 = 2131493163;
        gap17 = 2131493170;
        gap18 = 2131493171;
        gap19 = 2131493178;
        gap2 = 2131493107;
        gap3 = 2131493114;
        gap4 = 2131493115;
        gap5 = 2131493122;
        gap6 = 2131493123;
        gap7 = 2131493130;
        gap8 = 2131493131;
        gap9 = 2131493138;
        humidity = 2131493244;
        icon = 2131492984;
        line4 = 2131493248;
        overflow_menu_list = 2131493386;
        pressure = 2131493243;
        sunrise = 2131493249;
        sunset = 2131493250;
        // t0 gets 2131493184, one above i0 (2131493183) and one below time0 (2131493185).
        t0 = 2131493184;
        title = 2131492985;
        top = 2131492913;
        widgets_offer_video_view = 2131493414;
        // The final assignment, wind = 2131493092. It sits between left_box (2131493091) and
        // customTitleText (2131493093), and once it runs every blank final in the class holds its
        // value.
        wind = 2131493092;
    }
}
