/*
 * Gives 13 named entries fixed int values as compile-time constants, with no static block and no
 * methods.
 */
package yo.app.lib;

public final class R$transition {
    /**
     * Values run from 0x7f070000 through 0x7f07000c in declaration order, one step per field.
     * Readers compiled earlier keep any inlined number until they are recompiled.
     */
    public static final int lb_browse_enter_transition=0x7f070000;
    public static final int lb_browse_entrance_transition=0x7f070001;
    public static final int lb_browse_headers_in=0x7f070002;
    public static final int lb_browse_headers_out=0x7f070003;
    public static final int lb_browse_return_transition=0x7f070004;
    public static final int lb_details_enter_transition=0x7f070005;
    public static final int lb_details_return_transition=0x7f070006;
    public static final int lb_enter_transition=0x7f070007;
    public static final int lb_return_transition=0x7f070008;
    public static final int lb_shared_element_enter_transition=0x7f070009;
    public static final int lb_shared_element_return_transition=0x7f07000a;
    public static final int lb_title_in=0x7f07000b;
    public static final int lb_title_out=0x7f07000c;
}
