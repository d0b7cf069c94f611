/*
 * Holds seven raw resource IDs, 2131296256 to 2131296262. These are opened as byte streams through
 * Resources.openRawResource rather than parsed like other resources.
 */
package yo.app.lib;

public final class R$raw {
	public static final int fallbackring = 2131296256;
	public static final int gtm_analytics = 2131296257;


	public static final int in_call_alarm = 2131296258;


	public static final int lb_voice_failure = 2131296259;
	public static final int lb_voice_no_input = 2131296260;
	public static final int lb_voice_open = 2131296261;
	public static final int lb_voice_success = 2131296262;
}
