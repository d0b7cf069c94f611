/*
 * Holds nineteen int compile-time constants named for settings screens, widget infos, dream,
 * search and wallpaper entries. Their values increase by one in declaration order, from
 * advanced_settings at 2131230720 to widget_settings at 2131230738. Other classes get each literal
 * inlined at compile time, so a new value takes effect there only after they are recompiled.
 */
package yo.app;

public final class R$xml
{
    public static final int advanced_settings = 2131230720;
    public static final int alarm_prefs = 2131230721;
    public static final int clock_small_widget_info = 2131230722;
    public static final int clock_widget_info = 2131230723;
    public static final int debug_settings = 2131230724;
    public static final int dream_info = 2131230725;
    public static final int dream_settings = 2131230726;
    public static final int forecast_widget_info = 2131230727;
    public static final int inspector_widget_info = 2131230728;
    public static final int location_searchable = 2131230729;
    public static final int mini_widget_info = 2131230730;
    public static final int nano_widget_info = 2131230731;
    public static final int notification_settings = 2131230732;
    public static final int settings = 2131230733;
    public static final int units_settings = 2131230734;
    public static final int wallpaper = 2131230735;
    public static final int wallpaper_settings = 2131230736;
    public static final int weather_settings = 2131230737;
    public static final int widget_settings = 2131230738;

    public R$xml() {}
}
