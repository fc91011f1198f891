/*
 * Checks HelpMap.getlnglatOnetime against Robolectric's shadow LocationManager, and
 * Getpathbylnglat against a local address server whose URL is passed in the coupon.geoserver
 * system property. With a simulated GPS fix, the position comes back as "lat,lng" and resolves to
 * an address. With every provider off, or with no fix, the answer comes back at once as "0.0,0.0".
 */
package z.com.systemutils;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GeoServer;
import z.com.systemutils.Thread.Getpathbylnglat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static z.com.systemutils.AppServerTest.waitFor;

/** The current position from LocationManager, and its address from the address service. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = GeoServer.start(0);
		// Cleared in tearDown, so later classes never reach a stopped server.
		System.setProperty("coupon.geoserver", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void tearDown() {
		System.clearProperty("coupon.geoserver");
		server.stop(0);
	}

	@Test
	public void positionGivesItsAddress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted first, so the location manager calls below are allowed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.0521);
		fix.setLongitude(101.9601);
		shadowOf(lm).simulateLocation(fix);

		String latLng = HelpMap.getlnglatOnetime();
		// Latitude comes first, then longitude, joined by a comma with no space.
		assertEquals("30.0521,101.9601", latLng);

		final String[] address = {null};
		// The address arrives through a callback, so the result is polled for.
		Getpathbylnglat.get(latLng, paths -> address[0] = paths);
		waitFor(() -> address[0] != null);
		assertEquals("四川省甘孜藏族自治州康定市炉城镇", address[0]);
	}

	/** With every provider off, or with no fix yet, the position answers at once with the default. */
	@Test
	public void positionWithoutProviderOrFixAnswersAtOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		assertEquals("0.0,0.0", HelpMap.getlnglatOnetime());

		// Cleared before the second ask, so a value left by the first call cannot answer it.
		InitMainApplication.STATICMAP.remove("to_get_of_LNG_LAT");
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		final String[] latLng = {null};
		Thread asking = new Thread(() -> {
			// The asking thread gets its own Looper, since a location request made on a thread
			// needs one there.
			Looper.prepare();
			latLng[0] = HelpMap.getlnglatOnetime();
		});
		asking.setDaemon(true);
		asking.start();
		// A daemon thread and a 5 s join keep a hung call from holding up the run; a timeout shows
		// as a null result.
		asking.join(5000);
		assertEquals("0.0,0.0", latLng[0]);
	}
}
