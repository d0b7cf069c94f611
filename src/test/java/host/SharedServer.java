package host;

import java.io.IOException;

import host.server.WeatherServer;
import yo.host.Host;

/**
 * One server stand-in for the whole test JVM. Host keeps the first server address it is given
 * (YoServer is a process singleton), so the tests that start Host share this one; it runs until
 * the JVM ends.
 */
public final class SharedServer {
	private static WeatherServer ourServer;

	private SharedServer() {
	}

	public static synchronized WeatherServer start() throws IOException {
		// The property is set only with the first server. Every Host started later in this JVM
		// reads the same address.
		if (ourServer == null) {
			ourServer = WeatherServer.start();
			System.setProperty(Host.SERVER_URL_PROPERTY, ourServer.getUrl());
		}
		return ourServer;
	}
}
