/*
 * Reports which location providers are switched on as one of the four int codes below, combining
 * the system LocationManager's GPS and network provider flags.
 */
package com.vellafen.freela.util;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil
{
    /**
     * GPS与网络定位都未打开
     */
    public static final int NOTHING_OPEN = -1;
    /**
     * GPS与网络定位同时打开
     */
    public static final int GPS_NETWORK_OPEN = 0;
    /**
     * GPS为打开态
     */
    public static final int GPS_OPEN = 1;
    /**
     * 网络定位为打开态
     */
    public static final int NETWORK_OPEN = 2;

    /**
     * 返回Gps开启状态  用来检测当前 设备是否打开了gps
     */
    public static int getGpsStatus(Context mContext)
    {
        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkOpen = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The combined case must be tested first, or a device with both providers on would report
        // only GPS; for example, GPS on and network off gives 1.
        if (isGPSOpen && isNetWorkOpen)
        {
            return GPS_NETWORK_OPEN;// 0
        }
        else if (isGPSOpen)
        {
            return GPS_OPEN;// 1
        }
        else if (isNetWorkOpen)
        {
            return NETWORK_OPEN;// 2
        }
        else
        {
            return NOTHING_OPEN;// -1
        }

    }

}
