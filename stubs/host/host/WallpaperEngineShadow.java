/*
 * Stand-in for the system's wallpaper connection (a Robolectric shadow of WallpaperService.Engine).
 * The system attaches each engine to its wallpaper manager and tells it whether it draws the picker's
 * preview; Robolectric never attaches one, and the real isPreview() then reads a missing connection.
 * This shadow answers from the connection when there is one, and otherwise as an engine on the home
 * screen: not a preview.
 */
package host;

import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(WallpaperService.Engine.class)
public class WallpaperEngineShadow {

	@RealObject
	private WallpaperService.Engine myEngine;

	@Implementation
	protected boolean isPreview() {
		try {
			Field f = WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
			f.setAccessible(true);
			Object connection = f.get(myEngine);
			if (connection == null) return false;
			Field preview = connection.getClass().getDeclaredField("mIsPreview");
			preview.setAccessible(true);
			return preview.getBoolean(connection);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
