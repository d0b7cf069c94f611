/*
 * Holds nine quantity-string IDs, 2131951616 to 2131951624, though not in name order.
 * Resources.getQuantityString takes one of them and picks the form that matches a count under the
 * locale's plural rules.
 */
package yo.app.lib;

public final class R$plurals {


	public static final int Nhours_description = 2131951620;


	public static final int Nminutes_description = 2131951621;


	public static final int Nseconds_description = 2131951622;


	public static final int alarm_alert_snooze_duration = 2131951616;
	public static final int alarm_alert_snooze_set = 2131951617;


	public static final int alarm_delete_confirmation = 2131951624;


	public static final int snooze_duration = 2131951618;
	public static final int snooze_picker_label = 2131951619;


	public static final int timers_num = 2131951623;
}
