package yo.app.lib;

/**
 * Соответствие кода с иконками
 */
public final class R$mipmap {
	public static final int ic_launcher_alarmclock = 2130903040;
}
