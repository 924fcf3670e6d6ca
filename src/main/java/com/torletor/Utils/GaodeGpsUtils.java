/*
 * Wraps the AMap location client in a process-wide singleton so Lua code in the Cocos2d-x game can
 * ask for a position fix and receive it as a JSON string. requestGPS restarts the client with a
 * registered Lua function handle. The listener stores the coordinates and address fields, then
 * requestGPSCallBack posts the result to the GL thread and frees the handle. The client and its
 * options are static and shared, and initLocation must run first, because start, stop and
 * mode-switch calls do nothing while the client is null. In continuous mode no Lua callback is
 * made.
 */
package com.torletor.Utils;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ht.tcs.CCXGame;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GaodeGpsUtils {

    private static GaodeGpsUtils instance = null;

    public static AMapLocationClient mLocationClient = null;
    public static AMapLocationClientOption mLocationOption = null;

    /**
     * Mirrors the once-location flag last written to mLocationOption; requestGPSCallBack delivers
     * to Lua only while this is true.
     */
    private static boolean isOnceLocation  = true;

    /**
     * Narrowed from the SDK's doubles; these stay 0.0 until the first successful fix, and a failed
     * fix leaves the last successful values in place.
     */
    float mGPSLatitude = 0.0f;
    float mGPSLongitude= 0.0f;
    float mAccuracy = 0.0f;

    /**
     * Overwritten only on a successful fix and never cleared, so after a failure the getters still
     * return the previous address.
     */
    String mProvince = "";
    String mCity = "";
    String mDistrict = "";
    String mAddress = "";
    String mCityCode = "";
    String mAdCode = "";

    /**
     * Lua function handle from the bridge, with -1 meaning none is pending; each handle is
     * released exactly once, either when replaced in setLuaCallBack or right after it is called.
     */
    private int luaFunc = -1;

    // 获取单例
    public static GaodeGpsUtils getInstance(){
        if(instance == null){
            instance = new GaodeGpsUtils();
        }
        return instance;
    }

    /**
     * The 2000 ms interval matters only after resetLocationType(false) turns once-location off;
     * until then each start yields a single high-accuracy fix with address lookup.
     */
    public void initLocation(){
        Log.d("GaodeGps", "initLocation");
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        isOnceLocation = true;
        mLocationOption.setNeedAddress(true);

        // The startLocation below asks for a fix before any Lua callback exists, so that result
        // only refreshes the cached fields and is dropped by requestGPSCallBack while luaFunc is
        // still -1.
        mLocationClient = new AMapLocationClient(CCXGame.getInstance());
        mLocationClient.setLocationListener(mLocationListener);
        // 为客户端设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    // 位置监听回调
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // The Lua result code is 0 on success, the SDK error code on failure, and -1 when the
            // SDK hands over a null location.
            if (amapLocation != null) {
                //可在其中解析amapLocation获取相应内容。
                StringBuffer sb = new StringBuffer();
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    mGPSLatitude = (float)amapLocation.getLatitude();
                    mGPSLongitude = (float)amapLocation.getLongitude();

                    sb.append("LocationSuccess\n");
                    sb.append("LocationType: " + amapLocation.getLocationType() + "\n");
                    sb.append("Longitude    : " + amapLocation.getLongitude() + "\n");
                    sb.append("Latitude    : " + amapLocation.getLatitude() + "\n");
                    sb.append("Accuracy    : " + amapLocation.getAccuracy() + "米\n");
                    sb.append("Provider    : " + amapLocation.getProvider() + "\n");
                    sb.append("Speed    : " + amapLocation.getSpeed() + "m/s\n");
                    sb.append("Bearing    : " + amapLocation.getBearing() + "\n");
                    sb.append("Satellites    : " + amapLocation.getSatellites() + "\n");
                    sb.append("Contry    : " + amapLocation.getCountry() + "\n");
                    sb.append("Province            : " + amapLocation.getProvince() + "\n");
                    sb.append("City            : " + amapLocation.getCity() + "\n");
                    sb.append("City Code : " + amapLocation.getCityCode() + "\n");
                    sb.append("District            : " + amapLocation.getDistrict() + "\n");
                    sb.append("AdCode   : " + amapLocation.getAdCode() + "\n");
                    sb.append("Address    : " + amapLocation.getAddress() + "\n");
                    Log.d("GPSCallback", sb.toString());

                    mProvince = amapLocation.getProvince();
                    mCity = amapLocation.getCity();
                    mDistrict = amapLocation.getDistrict();
                    mAddress = amapLocation.getAddress();
                    mCityCode = amapLocation.getCityCode();
                    mAdCode = amapLocation.getAdCode();

                    requestGPSCallBack(0);
                } else {
                    //定位失败记录错误信息
                    sb.append("定位失败\n");
                    // On failure the coordinates are not touched, so the JSON pairs a nonzero
                    // result with the last good fix, or 0.0 if there never was one.
                    sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
                    sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
                    sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");
                    requestGPSCallBack(amapLocation.getErrorCode());
                }
            }else{
                requestGPSCallBack(-1);
            }
        }
    };

    /**
     * Example: result 0 with a fix of 39.9, 116.4 sends
     * {"result":0,"Latitude":39.9,"Longitude":116.4}; the coordinates are read when the Runnable
     * runs, so a newer fix stored before then is the one sent.
     */
    public void requestGPSCallBack(final int result){
        System.out.println("this is request GPS call back:"+luaFunc);
        if(luaFunc != -1) {
            if(isOnceLocation) {
                // Taken and cleared when posted, so later fixes skip Lua until requestGPS sets a
                // new callback, and a new callback never gets this result.
                final int func = luaFunc;
                luaFunc = -1;
                // Lua functions must be called on the Cocos2d-x GL thread, not on the SDK callback
                // thread.
                CCXGame.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("this is request GPS call11111 back:" + func);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(func, "{\"result\":" + result + ",\"Latitude\":" + mGPSLatitude + ",\"Longitude\":" + mGPSLongitude + "}");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(func);
                    }
                });
            }
        }
    }

    /**
     * Stopping before starting makes the start a fresh request. If continuous mode is active, no
     * reply comes and the handle stays pending until the next setLuaCallBack.
     */
    public static void requestGPS(int luaCallBack){
        getInstance().stopLocation();
        getInstance().setLuaCallBack(luaCallBack);
        getInstance().startLocation();
    }

    /**
     * Releasing the previous handle keeps it from leaking; a request still waiting on that handle
     * simply never gets a reply.
     */
    public void setLuaCallBack(int luaFunc){
        if (this.luaFunc != -1) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(this.luaFunc);
        }
        this.luaFunc = luaFunc;
    }

    public void startLocation(){
        if(mLocationClient != null) {
            System.out.println("###[GaodeGpsUtils:startLocation]");
            mLocationClient.startLocation();
        }
    }

    /**
     * The order is stop, switch options, start, so that the client restarts with once-location
     * off; nothing happens before initLocation.
     */
    public static void startContinuousLocation(){
        if(mLocationClient != null) {
            getInstance().stopLocation();
            resetLocationType(false);
            System.out.println("###[GaodeGpsUtils:startContinuousLocation]");
            getInstance().startLocation();
        }
    }

    /**
     * Returns to one-shot mode but does not restart, so the next fix comes only from requestGPS or
     * startLocation.
     */
    public static void stopContinuousLocation(){
        if(mLocationClient != null) {
            System.out.println("###[GaodeGpsUtils:stopContinuousLocation]");
            getInstance().stopLocation();
            resetLocationType(true);
        }
    }

    /**
     * Only the mLocationOption null check guards the client call; initLocation assigns the option
     * and the client together.
     */
    public static void resetLocationType(boolean isOnce){
        if(mLocationOption != null) {
            isOnceLocation = isOnce;
            mLocationOption.setOnceLocation(isOnce);
            mLocationOption.setOnceLocationLatest(isOnce);
            mLocationClient.setLocationOption(mLocationOption);
        }
    }

    public void destroy(){
        if(mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    public void stopLocation(){
        if(mLocationClient != null) {
            System.out.println("###[GaodeGpsUtils:stopLocation]");
            mLocationClient.stopLocation();
        }
    }

    /**
     * The getters return cached values from the last successful fix and do not request a new one.
     */
    public float getGPSLatitude(){
        return mGPSLatitude;
    }
    public float getGPSLongitude(){
        return mGPSLongitude;
    }

    public String getProvince(){
        return mProvince;
    }
    public String getCity(){
        return mCity;
    }
    public String getDistrict(){
        return mDistrict;
    }
    public String getAddress(){
        return mAddress;
    }
    public String getCityCode(){
        return mCityCode;
    }
    public String getAdCode(){
        return mAdCode;
    }
}
