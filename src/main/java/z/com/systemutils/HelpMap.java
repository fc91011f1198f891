/*
 * Reads the device position once through HelpMap2, and passes map centring and zoom requests on to
 * FunJavaScript.
 */
package z.com.systemutils;

import z.com.jsfun.FunJavaScript;

public class HelpMap {
	
	public static String test(){
		return "";
	}
	
	/**获得本地经纬度   结果为 纬度和经度用,分开  例如：  39.955192,116.340629 
	 * 此函数预计仅执行一次
	 * */
	public static String getlnglatOnetime(){
		String dizhi = "0.0,0.0";
		// The to_get_of_LNG_LAT flag in STATICMAP lets only the first call start location updates.
		// Every call then returns LNG_LAT, or "0.0,0.0" until a position has been stored.
		if (InitMainApplication.STATICMAP.get("to_get_of_LNG_LAT") == null) {
			InitMainApplication.STATICMAP.put("to_get_of_LNG_LAT", "true");
			HelpUtils.p("正在开启定位");
			new HelpMap2().getLocalAddress();
		}else{
			HelpUtils.p("从开启定位服务中取得位置");
		}
		if(InitMainApplication.STATICMAP.get("LNG_LAT")!=null){
			dizhi=(String) InitMainApplication.STATICMAP.get("LNG_LAT");
		}
		return dizhi;
	}
	
	/** 地图缩放至中心点
	 * */
	public static void setMiddleMap(){
		FunJavaScript.setMapmiddle();
	}
	/** 设置地图缩放级别
	 * */
	public static void setToZoom(String zoom){
		FunJavaScript.setToZoom(zoom);
	}

}
