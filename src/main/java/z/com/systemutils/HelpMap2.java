/*
 * Finds the device position and stores it as a "latitude,longitude" string under LNG_LAT in
 * InitMainApplication.STATICMAP. getLocalAddress registers the shared listener with GPS when GPS
 * is enabled. If GPS is off or has no last known fix, it also registers with the best enabled
 * provider for low-power, fine-accuracy criteria. The last known fix is written at once, and the
 * listener overwrites the value on each later update.
 */
package z.com.systemutils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class HelpMap2 {

  public static String test(){
	  return "";
  }
  
  /**
   * One listener instance serves every provider it is registered with. A disabled provider resets
   * LNG_LAT to "0.0,0.0".
   */
  private final LocationListener locationListener = new LocationListener() {
    @Override public void onLocationChanged(Location location) {
      updateWithNewLocation(location);
    }
    
    @Override public void onProviderDisabled(String provider) {
      updateWithNewLocation(null);
    }
    
    @Override public void onProviderEnabled(String provider) {
    }
    
    @Override public void onStatusChanged(String provider, int status,
        Bundle extras) {
    }
  };

  public void getLocalAddress() {
    LocationManager locationManager = (LocationManager) InitMainApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    // Stays true when GPS is off or has no last known fix, which sends the lookup down the
    // best-provider path.
    boolean needware = true;
    Location location = null;
    //首选GPS获取信息
    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      // Requests updates with a 2000 ms minimum interval and a 0 m minimum distance, so an update
      // does not need any movement.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
          2000, 0, locationListener);
      location = locationManager
          .getLastKnownLocation(LocationManager.GPS_PROVIDER);
      if (location != null) {
        needware = false;
      }
    }
    //如果GPS未开启或未取得位置，通过其他可用的provider获取方位信息
    if (needware) {
    	HelpUtils.p("通过网络定位----");
    	Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); //设置精度;
        criteria.setAltitudeRequired(false); //设置不需要海拔高度;
        criteria.setBearingRequired(false); //设置不需要方向信息
        criteria.setCostAllowed(true); //设置允许产生资费;
        criteria.setPowerRequirement(Criteria.POWER_LOW); //设置低功耗;
        String bestProvider = locationManager.getBestProvider(criteria, true); //取最合适的provider;
        // 没有可用的provider时不定位，位置为缺省坐标
        if (bestProvider != null) {
          locationManager.requestLocationUpdates(bestProvider, 2000, 0, locationListener);
          // 取最近的位置，还没有时由监听器在定位后写入
          location=locationManager.getLastKnownLocation(bestProvider);
        }
    }
    
    // Runs even with a null location, so LNG_LAT is set on every call, to "0.0,0.0" when no fix is
    // known.
    updateWithNewLocation(location);
    
  }
  private void updateWithNewLocation(Location location) {
    String latLongString = "0.0"+","+"0.0"; // 没有位置时使用缺省坐标
    if (location != null) {
      latLongString = location.getLatitude()+","+location.getLongitude();
    } 
    HelpUtils.p(latLongString+"----");
    InitMainApplication.STATICMAP.put("LNG_LAT", latLongString);
  }
}
