/*
 * Keeps one shared device position and turns changes in it into region details fetched from the
 * server. A single lazily built instance starts listening on the GPS provider if it is enabled,
 * otherwise on the network provider. Each new fix passes through showLocation, which caches the
 * coordinates and, when the rounded position moved and a callback is set, posts them to the
 * server. The callback gets the server's "result" object as a JSON string, or "{}" when no
 * provider exists, the request fails or no fix arrives within 8 seconds. Removing the callback
 * also drops the instance, so the next getInstance call starts listening again.
 */
package com.melledex.zytx.utils.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.google.gson.JsonElement;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationUtil {

    /**
     * Used as the log tag for every message in this class.
     */
    private static String TAG = "location";
    //四舍五入到4位时的经纬度，缓存
    private static double lastLongitude4;
    /**
     * These start at 0, so the first real fix always counts as a change and triggers a server
     * request when a callback is set.
     */
    private static double lastLatitude4;
    //原始经纬度，缓存
    private static double lastLongitude6;
    /**
     * Only these unrounded values are sent to the server. They outlive the instance because they
     * are static.
     */
    private static double lastLatitude6;
    /**
     * Per instance, so an instance rebuilt after removeLocationCallback starts at 0, and
     * setLocationCallback cannot reuse the static coordinates until a new fix arrives.
     */
    private long lastGetLocationInfoTime = 0;

    private static volatile LocationUtil uniqueInstance;
    private LocationCallback locationCallback;

    /**
     * Static, so listener updates, getLocation and the network fallback all write the same field
     * that showLocation reads.
     */
    private static Location location;
    /**
     * Stays false until setLocationCallback is called once. The constructor already asked for a
     * location, so only later calls re-run showLocation.
     */
    private boolean isInit = false;  //是否已初始化

    private LocationManager locationManager;


    /**
     * Building the instance starts provider selection and registers for updates before any
     * callback exists, so results found here are cached but not sent.
     */
    private LocationUtil() {
        getLocation(); //获取经纬度
    }

    public static LocationUtil getInstance() {
        if (uniqueInstance == null) {
            synchronized (LocationUtil.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new LocationUtil();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * 网络定位方式
     */
    private void getLngAndLatWithNetwork() {
        LogTool.debug(TAG, "getLngAndLatWithNetwork()");
        // Uses its own LocationManager lookup rather than the field. The 5-second, 10-metre
        // network updates go to the same listener as the main request.
        LocationManager locationManager = (LocationManager) AppContext.appContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null)
                showLocation(); //显示当前设备的位置信息
        }
    }

    /**
     * 获取地理位置方法
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {

        if (null == locationManager) {
            locationManager = (LocationManager) AppContext.appContext.getSystemService(Context.LOCATION_SERVICE); //获取定位服务
        }
        // Only enabled providers are returned, and GPS is preferred over network.
        List<String> providers = locationManager.getProviders(true); //获取所有可用的位置提供器
        String locationProvider;
        if (providers.contains(LocationManager.GPS_PROVIDER)) { //如果是GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;
            LogTool.debug(TAG, "GPS定位");
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) { //如果是Network定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
            LogTool.debug(TAG, "网络定位");
        } else {
            // With no enabled provider, the caller gets "{}" at once and no updates are
            // registered.
            if (locationCallback != null) {
                locationCallback.onGetLocation("{}");
            }
            return;
        }
        //获取Location
        location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            //不为空,显示地理位置经纬度
            showLocation(); //显示当前设备的位置信息
        } else {
            LogTool.debug(TAG, "location is null, 调用getLngAndLatWithNetwork()");
            getLngAndLatWithNetwork(); //网络定位方式
        }
        // Registered even when a cached fix was found, so later moves of at least 100 metres,
        // checked at most once a minute, still reach showLocation.
        locationManager.requestLocationUpdates(locationProvider, 60000, 100, locationListener);
    }

    /**
     * 移除位置更新监听
     */
    private void removeLocationUpdatesListener() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            // Clearing the singleton means the next getInstance call builds a new instance and
            // restarts provider selection.
            uniqueInstance = null;
            isInit = false;

        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 显示新位置
            LogTool.debug(TAG, "onLocationChanged()");
            // Writes the shared static field that showLocation reads next.
            LocationUtil.this.location = location;
            showLocation();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * 显示地理位置经度和纬度信息
     */
    private void showLocation() {
        if (location == null) {
            LogTool.debug(TAG, "showLocation(), location is null");
            getLocation();
        } else {
            // A fix has arrived, so the pending 8-second timeout must not also answer the
            // callback.
            AppContext.appContext.mainHandler.removeCallbacks(timeOutRunnable);
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // Rounding mode 4 is half-up, so 116.397128 becomes 116.3971. Jitter below the fourth
            // decimal does not count as a move.
            double longitude4 = new BigDecimal(longitude).setScale(4, 4).doubleValue();
            double latitude4 = new BigDecimal(latitude).setScale(4, 4).doubleValue();
            boolean isLocationChange = false;
            if (lastLongitude4 != longitude4 || lastLatitude4 != latitude4) {
                isLocationChange = true;
            }
            LogTool.debug(TAG, "showLocation(), longitude = " + longitude + ", latitude = " + latitude + ", isLocationChange = " + isLocationChange);

            lastLongitude4 = longitude4;
            lastLatitude4 = latitude4;
            lastLongitude6 = longitude;
            lastLatitude6 = latitude;
            lastGetLocationInfoTime = System.currentTimeMillis();

            // An unchanged rounded position sends nothing, so the callback hears nothing new for
            // it.
            if (locationCallback != null && isLocationChange) {
                getLocationInfoFromServer(longitude, latitude);
            }
        }
    }

    public LocationCallback getLocationCallback() {
        return locationCallback;
    }

    /**
     * 从服务器获取当前地区信息
     */
    public void getLocationInfoFromServer(double longitude, double latitude) {
        try {
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            // The map is insertion-ordered, so the JSON keys keep this order.
            params.put("traceLogId", TraceIdUtil.getTraceId(AppContext.appContext));
            params.put("batch", false);
            // Sent as "longitude,latitude", longitude first.
            params.put("location", longitude + "," + latitude);
            String jsonParams = GsonUtil.toJson(params);
            LogTool.debug(TAG, "getLocationInfoFromServer, jsonParams = " + jsonParams);

            MediaType JSON = MediaType.get("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonParams);
            HttpResponseHandler mHandler = new HttpResponseHandler() {
                @Override
                public void onResponseSuccess(String msg, JsonElement headerElement) {
                    LogTool.debug(TAG, "getLocationInfoFromServer, onResponseSuccess = " + headerElement);
                    if (locationCallback != null) {
                        try {
                            // Only the "result" object is passed on. If it is missing or
                            // malformed, the error is logged and the callback gets "{}".
                            JsonElement resultElement = headerElement.getAsJsonObject().get("result");
                            String result = resultElement.getAsJsonObject().toString();
                            locationCallback.onGetLocation(result);
                        } catch (Exception e) {
                            LogTool.error(TAG, e.toString());
                            locationCallback.onGetLocation("{}");
                        }
                    }
                }

                @Override
                public void onResponseFail(int errorCode, String msg, JsonElement headerElement) {
                    LogTool.debug(TAG, "getLocationInfoFromServer, onResponseFail = " + headerElement);
                    if (locationCallback != null) {
                        locationCallback.onGetLocation("{}");
                    }
                }

                @Override
                public void onServerError(int statusCode, String content) {
                    LogTool.error(TAG, content);
                    if (locationCallback != null) {
                        locationCallback.onGetLocation("{}");
                    }
                }
            };
            // The response is handled asynchronously, so each callback method below runs after
            // this method has returned.
            mHandler.setUseSynchronousMode(false);
            // Any exception while building or sending the request is only logged, and the callback
            // is not told.
            ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null,
                    ServerApiConstants.KAPIHost + ServerApiConstants.URL_GET_LOCATION_INFO,
                    "getLocationInfoFromServer", body, mHandler);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void removeLocationCallback() {
        // This nulls the singleton as well, so the next getInstance call returns a fresh instance
        // that asks for a location again.
        removeLocationUpdatesListener();
        locationCallback = null;
        AppContext.appContext.mainHandler.removeCallbacks(timeOutRunnable);
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;

        // The cached fix is reused only if both coordinates are positive and it is less than
        // 600000 ms, that is 10 minutes, old. Otherwise the 8-second timeout is armed, and any
        // earlier pending one is removed first.
        if (locationCallback != null && lastLongitude6 > 0 && lastLatitude6 > 0 && System.currentTimeMillis() - lastGetLocationInfoTime < 10 * 60 * 1000) {
            getLocationInfoFromServer(lastLongitude6, lastLatitude6);
        } else {
            AppContext.appContext.mainHandler.removeCallbacks(timeOutRunnable);
            AppContext.appContext.mainHandler.postDelayed(timeOutRunnable, 8000);
        }

        if (isInit) {
            // Re-running showLocation sends a server request only if the rounded position changed
            // since the last fix.
            showLocation(); //已初始化，直接显示定位信息
        } else {
            isInit = true; //未初始化，设为true
        }
    }

    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (locationCallback != null) {
                // The second argument is sent as the text "0", and 8000 matches the delay posted
                // in setLocationCallback.
                StatisticsHelper.getInstance().uploadBussinessResult("getLocationFail", "0", 8000, "定位超时8秒，可能没开GPS", "timeout");
                locationCallback.onGetLocation("{}");
            }

        }
    };

    public interface LocationCallback {
        /**
         * detailInfo is a JSON object string, either the server's "result" object or "{}".
         */
        void onGetLocation(String detailInfo);
    }
}
