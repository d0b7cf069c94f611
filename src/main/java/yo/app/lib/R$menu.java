/*
 * Holds the nine menu resource IDs, 2132017152 to 2132017160 in name order. A MenuInflater takes
 * one of these to fill an options or context menu.
 */
package yo.app.lib;

public final class R$menu {
	public static final int cities_menu = 2132017152;
	public static final int desk_clock_menu = 2132017153;

	public static final int location_organizer_item_menu = 2132017154;
	public static final int location_organizer_menu = 2132017155;
	public static final int location_properties_menu = 2132017156;

	public static final int location_search_results_menu = 2132017157;
	public static final int main = 2132017158;
	public static final int settings_menu = 2132017159;
	public static final int widget_configuration_menu = 2132017160;

}
