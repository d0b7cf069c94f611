/*
 * Maps each of the four names in NAMES to a builder that constructs the matching Man subclass. The
 * map is filled once in a static initializer, and create looks up the builder by name and calls it
 * with the given context.
 */
package yo.lib.town.man;

import java.util.HashMap;

public class ClassicManFactory {
	private static HashMap ourMap = new HashMap();


	
	public static final String[] NAMES = new String[] {
		"man",
		"woman",
		"girl",
		"boy"
	};
	
	static {
		ourMap.put(NAMES[0], new ManBuilder() {
			
			@Override
			public Man create (ManContext mc) {
				return new Macho(mc);
			}
		});
		ourMap.put(NAMES[1], new ManBuilder() {
			
			@Override
			public Man create (ManContext mc) {
				return new Woman(mc);
			}
		});
		ourMap.put(NAMES[2], new ManBuilder() {
			
			@Override
			public Man create (ManContext mc) {
				return new Girl(mc);
			}
		});
		ourMap.put(NAMES[3], new ManBuilder() {
			
			@Override
			public Man create (ManContext mc) {
				return new Boy(mc);
			}
		});
	}
	
	/**
	 * A name missing from the map yields a null builder, and the call then throws
	 * NullPointerException.
	 */
	public static Man create (ManContext ctx, String name) {
		ManBuilder mb = (ManBuilder)ourMap.get(name);
		return mb.create(ctx);
	}
}
