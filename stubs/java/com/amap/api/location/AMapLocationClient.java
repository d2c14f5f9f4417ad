// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api:location), the device's
// positioning. startLocation() reports one fix, posted on the main looper, at the position that
// system properties give: freela.location.lat, freela.location.lng, freela.location.city and
// freela.location.address (default: People's Square, Shanghai). The error code is 0 (success).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }

    private static AMapLocation currentLocation() {
        double lat = Double.parseDouble(System.getProperty("freela.location.lat", "31.2304"));
        double lng = Double.parseDouble(System.getProperty("freela.location.lng", "121.4737"));
        String city = System.getProperty("freela.location.city", "上海市");
        String address = System.getProperty("freela.location.address", "上海市黄浦区人民大道200号");
        return new AMapLocation(lat, lng, city, address, 0, "success");
    }
}
