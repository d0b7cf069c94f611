/*
 * Gives 17 named entries int values starting with 0x7f08. Nine are compile-time constants set in
 * their declarations. Eight are blank finals set in the static block, which readers load at run
 * time instead of inlining.
 */
package yo.app.lib;

public final class R$xml {
    /**
     * A blank final, assigned 0x7f080000 in the static block. It cannot be a switch case label.
     */
    public static final int advanced_settings;
    public static final int alarm_prefs=0x7f080001;
    public static final int clock_small_widget_info=0x7f080002;
    public static final int clock_widget_info=0x7f080003;
    public static final int debug_settings;
    public static final int dream_info=0x7f080005;
    public static final int dream_settings;
    public static final int forecast_widget_info=0x7f080007;
    public static final int inspector_widget_info=0x7f080008;
    /**
     * No field holds 0x7f080009 or 0x7f08000f, so the values are not consecutive, and the next
     * value can't be found by adding one.
     */
    public static final int mini_widget_info=0x7f08000a;
    public static final int nano_widget_info=0x7f08000b;
    public static final int notification_settings;
    public static final int settings;
    public static final int units_settings;
    public static final int wallpaper_settings;
    public static final int weather_settings;
    public static final int widget_settings=0x7f080012;
    static {
        // Each of the eight blank finals above must be assigned exactly once here. Dropping a
        // line, or repeating one, fails compilation.
        advanced_settings = 0x7f080000;
        debug_settings = 0x7f080004;
        dream_settings = 0x7f080006;
        notification_settings = 0x7f08000c;
        settings = 0x7f08000d;
        units_settings = 0x7f08000e;
        wallpaper_settings = 0x7f080010;
        weather_settings = 0x7f080011;
    }
}
