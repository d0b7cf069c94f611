/*
 * Registry of initializer callbacks keyed by a control's exact class name and, optionally, its
 * name. RsControl.init calls initControl, which runs at most one handler: the name-specific one if
 * registered, otherwise the class-wide one. Subclasses do not inherit a parent class's handlers.
 */
package rs.lib.controls;

import java.util.HashMap;

import rs.lib.font.FontStyle;

public abstract class RsTheme {
	
	public static abstract class InitHandler {
		public abstract void init(RsControl control);
	};

	private HashMap myClassToItem;
	public FontStyle myMediumFontStyle;
	public FontStyle mySmallFontStyle;
	public FontStyle myTimeFontStyle;
	public FontStyle mySmallTimeFontStyle;
	public FontStyle myTemperatureFontStyle;

	public RsTheme() {
		myClassToItem = new HashMap();
	}

	
	
	public void initControl(RsControl control) {
		// The match uses the exact runtime class name, so a subclass of a registered class gets no
		// handler unless it is registered itself.
		String className = control.getClass().getName();
		Item item = (Item)myClassToItem.get(className);

		InitHandler handler = null;
		if (item != null) {
			String name = control.name;
			// A handler for this control's name takes precedence, and the class-wide handler is
			// the fallback.
			if (name != null && item.nameMap != null) handler = (InitHandler)item.nameMap.get(name);
			if (handler == null) handler = item.handler;
		}
		if (handler != null) handler.init(control);
	}
	
	protected abstract void doDispose();
	
	public void dispose() {
		// Afterwards the map is null, so initControl and addInitializer must not be called on a
		// disposed theme.
		myClassToItem.clear();
		myClassToItem = null;
		doDispose();
	}
	
	public void addInitializer(InitHandler handler, Class clazz) {
		addInitializer(handler, clazz, null);
	}
	
	public void addInitializer(InitHandler handler, Class clazz, String name) {
		String className = clazz.getName();
		Item item = (Item)myClassToItem.get(className);
		if (item == null) {
			item = new Item(this);
			myClassToItem.put(className, item);
		}
		// Registering again under the same class and name replaces the earlier handler.
		if (name != null) {
			if (item.nameMap == null) item.nameMap = new HashMap();
			item.nameMap.put(name, handler);
		}
		else
			item.handler = handler;
	}
	
	public FontStyle getMediumFontStyle() {
		return myMediumFontStyle;
	}

	public FontStyle getSmallFontStyle() {
		return mySmallFontStyle;
	}
	
	public FontStyle getTemperatureFontStyle() {
		return myTemperatureFontStyle;
	}
	
	public FontStyle getTimeFontStyle() {
		return myTimeFontStyle;
	}

	static class Item {
		final RsTheme theme;
		public InitHandler handler;
		public HashMap nameMap;
		
		Item(RsTheme atheme) {
			theme = atheme;
		}
	}

}
