// Stand-in for the address-by-position service Getpathbylnglat.get calls (api/getaddressbylngb?lngx=<lng>&lngy=<lat>):
// answers {"row":{"result":{"formatted_address":...}}} for the nearest of the places it holds, as Getpathbylnglat parses.
// JDK only. Run: java stubs/GeoServer.java [port]   (default 8093), and start the app with -Dcoupon.geoserver=http://127.0.0.1:8093/
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class GeoServer {

	/** The places it knows: address, latitude, longitude. */
	private static final Object[][] PLACES = {
			{"广东省深圳市福田区深南大道6008号", 22.539861, 113.85345},
			{"北京市海淀区中关村大街27号", 39.983424, 116.322987},
			{"四川省甘孜藏族自治州康定市炉城镇", 30.049819, 101.963815},
			{"上海市黄浦区南京东路300号", 31.238068, 121.480237},
			{"四川省成都市锦江区红星路三段1号", 30.657420, 104.081230},
	};

	/** Starts the stand-in on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/getaddressbylngb", GeoServer::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
		start(port);
		System.out.println("GeoServer on http://127.0.0.1:" + port + "/api/getaddressbylngb");
	}

	private static void handle(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		double lng = Double.NaN, lat = Double.NaN;
		String query = ex.getRequestURI().getQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			try {
				if (kv[0].equals("lngx")) lng = Double.parseDouble(kv[1]);
				if (kv[0].equals("lngy")) lat = Double.parseDouble(kv[1]);
			} catch (RuntimeException e) {
				// left NaN: answered as an error below
			}
		}
		String body;
		if (Double.isNaN(lng) || Double.isNaN(lat)) {
			body = "{\"resultcode\":\"201\",\"reason\":\"lngx and lngy are required\",\"row\":null}";
		} else {
			Object[] best = null;
			double bestKm = Double.MAX_VALUE;
			for (Object[] p : PLACES) {
				double km = distanceKm(lat, lng, (Double) p[1], (Double) p[2]);
				if (km < bestKm) {
					bestKm = km;
					best = p;
				}
			}
			body = "{\"resultcode\":\"200\",\"reason\":\"Successed!\",\"row\":{\"status\":\"OK\",\"result\":{\"location\":{\"lng\":"
					+ lng + ",\"lat\":" + lat + "},\"formatted_address\":\"" + best[0] + "\",\"distance_km\":"
					+ Math.round(bestKm * 10) / 10.0 + "}}}";
		}
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
