/*
 * Holds thirteen lb_ transition names as int compile-time constants whose values rise by one in
 * declaration order, from lb_browse_enter_transition at 2131165184 to lb_title_out at 2131165196.
 * Readers get each literal compiled in, so changing a value requires rebuilding them.
 */
package yo.app;

public final class R$transition
{
    public static final int lb_browse_enter_transition = 2131165184;
    public static final int lb_browse_entrance_transition = 2131165185;
    public static final int lb_browse_headers_in = 2131165186;
    public static final int lb_browse_headers_out = 2131165187;
    public static final int lb_browse_return_transition = 2131165188;
    public static final int lb_details_enter_transition = 2131165189;
    public static final int lb_details_return_transition = 2131165190;
    public static final int lb_enter_transition = 2131165191;
    public static final int lb_return_transition = 2131165192;
    public static final int lb_shared_element_enter_transition = 2131165193;
    public static final int lb_shared_element_return_transition = 2131165194;
    public static final int lb_title_in = 2131165195;
    public static final int lb_title_out = 2131165196;

    public R$transition() {}
}
