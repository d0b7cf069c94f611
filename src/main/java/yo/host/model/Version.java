package yo.host.model;

/**
 * Build flavour flags: the store the build is made for, and whether it is a release or a
 * HockeyApp beta build. Crash reports and beta update checks run only in those two builds.
 */
public class Version {
	/**
	 * Any value but AMAZON makes HostModel build Google Play links.
	 */
	public static HostModel.Store STORE = HostModel.Store.GOOGLE;
	/**
	 * A HockeyApp beta build checks for updates at start; this build is not one.
	 */
	public static boolean HOCKEY = false;
	/**
	 * A release build registers the HockeyApp crash reporter; this build is not one, and it has no
	 * HockeyApp app id to register with.
	 */
	public static boolean RELEASE = false;
}
