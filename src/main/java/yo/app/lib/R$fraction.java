/*
 * Holds int ids for fraction resources, read with Resources.getFraction, which scales the stored
 * fraction by a base or parent-base argument. Ids span 0x7f0f0000 to 0x7f0f0009.
 */
package yo.app.lib;

public final class R$fraction
{

    public static final int lb_browse_header_unselect_alpha = 0x7f0f0001;
    public static final int lb_browse_rows_scale = 0x7f0f0000;
    public static final int lb_focus_zoom_factor_large = 0x7f0f0005;
    public static final int lb_focus_zoom_factor_medium = 0x7f0f0004;
    public static final int lb_focus_zoom_factor_small = 0x7f0f0003;
    public static final int lb_focus_zoom_factor_xsmall = 0x7f0f0002;
    public static final int lb_search_bar_speech_orb_max_level_zoom = 0x7f0f0009;
    public static final int lb_search_orb_focused_zoom = 0x7f0f0008;
    public static final int lb_view_active_level = 0x7f0f0006;
    public static final int lb_view_dimmed_level = 0x7f0f0007;

    /**
     * An empty constructor, since every member is static.
     */
    public R$fraction()
    {
    }
}
