/*
 * Reverse-geocodes a "lng,lat" pair over HTTP through AsynPost and hands the result's
 * formatted_address to a callback.
 */
package z.com.systemutils.Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Getpathbylnglat {

	public static interface returnpath {
		public String success(String paths);
	}

	/**
	 * lnglat 113.85345,22.539861
	 * 
	 */
	public static void get(String lnglat, final returnpath rpth) {

		Map<String, String> variables = new HashMap<String, String>();

		// A string without a comma throws ArrayIndexOutOfBoundsException, and a non-number throws
		// NumberFormatException.
		float lng = Float.parseFloat((lnglat.split(","))[0]);
		float lat = Float.parseFloat((lnglat.split(","))[1]);

		String lnglatx, lnglaty;

		// The coordinate with the larger magnitude is sent as lngx. For example,
		// "113.85345,22.539861" keeps its order, while "22.539861,113.85345" is swapped back.
		if (Math.abs(lng) > Math.abs(lat)) {
			lnglatx = (lnglat.split(","))[0];
			lnglaty = (lnglat.split(","))[1];
		} else {
			lnglatx = (lnglat.split(","))[1];
			lnglaty = (lnglat.split(","))[0];
		}

		CompleteFuncData funcall = new CompleteFuncData() {
			@Override
			public void success(String result) {
				// Expects row.result.formatted_address; any parse failure is printed and rpth is
				// never called.
				try {
					String jstr = "";
					JSONObject record = new JSONObject(result);
					JSONObject content = record.getJSONObject("row");
					content = content.getJSONObject("result");
					jstr = "" + content.get("formatted_address");
					rpth.success(jstr);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// The host comes from the "coupon.geoserver" system property, with a default. The form
		// variables are empty.
		new AsynPost(System.getProperty("coupon.geoserver", "http://lbs.juhe.cn/") + "api/getaddressbylngb" + "?lngx=" + lnglatx + "&lngy="
				+ lnglaty, variables, 0L, funcall).execute();
	}
}
