/*
 * Reads device position through Android's LocationManager, preferring the GPS provider's last
 * known fix over the network one, and caches it as float latitude and longitude for the game.
 * initLocation registers a listener on the best fine-accuracy provider once GPS is on. Otherwise
 * it clears the cache and prompts the user to open location settings, and mGpsMonitor and
 * onProviderEnabled retry it. Every refresh goes through getLastPosition and then processLocation,
 * which decides whether the cache is replaced, cleared or kept. The getters post a refresh to the
 * UI thread and return the cached value at once.
 */
package com.torletor.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.ht.tcs.CCXGame;

import java.util.Calendar;
import java.util.TimeZone;

public class GpsUtils {
    /**
     * Fetched lazily by initLocation or isProvideGPSEnabled. If a getter refreshes before either
     * has run, getLastPosition hits a NullPointerException, catches it and returns null, so the
     * cache is kept.
     */
    private LocationManager mLocationManager = null;
    private Location mLocation = null;
    private Location mNetLocation = null;
    /**
     * Chosen once by getBestProvider in initLocation and reused by every getLastPosition call.
     */
    private String provider=null;
    private Criteria criteria = null;

    private LocationManager lm;
    private EditText editText;

    // 获取单例
    private static GpsUtils instance = null;

    public static GpsUtils getInstance(){
        if(instance == null){
            instance = new GpsUtils();
        }
        return instance;
    }

    private static final String TAG = "GpsActivity";

    /**
     * 注册gps位置监听回调函数，监听值发生变化就启动定位，初始化位置信息
     */
    public final ContentObserver mGpsMonitor = new ContentObserver(null) {
        // It only re-initializes when GPS turns on.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            boolean enabled = isProvideGPSEnabled();

            Log.v(TAG, ">>>>gps enabled? " + enabled);

            if (enabled) {
                initLocation();
            }
        }
    };

    public void initLocation(){
        // criteria is set only when GPS was enabled and is never cleared in this class. So one
        // successful setup makes later calls return here, while calls with GPS off retry.
        if(criteria!=null) { //如果criteria已经被赋值，说明已经打开GPS并初始化了定位
            return;
        }else {
            if (mLocationManager == null) {
                mLocationManager = (LocationManager) CCXGame.getInstance().getSystemService(Context.LOCATION_SERVICE);
            }
        }

        //如果gps是启动的，就启动定位，如果没有启动就弹出打开gps的提示
        if(mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {

            //获取本地最佳的位置提供着
            criteria = new Criteria();
            // Fine accuracy, low power, no altitude, bearing, speed or cost; getBestProvider with
            // enabledOnly true picks only among providers that are currently enabled.
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setSpeedRequired(false);
            criteria.setCostAllowed(false);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            provider = mLocationManager.getBestProvider(criteria, true);

            // 获得最后一次变化的位置
            mLocation =  mLocationManager.getLastKnownLocation(provider);
            // 注册位置更新监听
            mLocationManager.requestLocationUpdates(provider,0, 0, locationListener);

        }else{
            // With GPS off, the -1 code resets the cached coordinates to 0.0 before the prompt, so
            // getters report 0.0 rather than a stale position.
            processLocation(null,-1);

            Toast.makeText(CCXGame.getInstance(),"请打开GPS", Toast.LENGTH_SHORT).show();
            AlertDialog.Builder dialog = new AlertDialog.Builder(CCXGame.getInstance());
            dialog.setMessage("请打开GPS,以获得更好的游戏体验");

            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    Intent intent = new  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                    // 设置完成后返回到原来的界面
                    CCXGame.getInstance().startActivityForResult(intent,0);
                }
            });

            dialog.setNeutralButton("取消",  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();

        }
    }

    /**
     * 定位 listener，当位置变化时， 调用新位置的定位数据
     */
    public final LocationListener locationListener = new LocationListener() {
        // The passed location is ignored and the last known fixes are reread instead, so a GPS fix
        // still wins over a network one; code 2 only means "do not clear".
        public void onLocationChanged(Location location) {
            Log.v(TAG, "LocationListener.onLocationChanged");

            processLocation(getLastPosition(), 2);
        }

        public void onProviderDisabled(String provider) {
            Log.v(TAG, "LocationListener.onProviderDisabled");

            // Disabling the provider clears the cache to 0.0 through the -1 path.
            processLocation(null, -1);
        }

        public void onProviderEnabled(String provider) {
            Log.v(TAG, "LocationListener.onProviderEnabled");
            // Once criteria is set, initLocation returns immediately, so a re-enabled provider
            // does not register a second listener.
            initLocation();
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.v(TAG, "LocationListener.onStatusChanged");
        }

    };

    /**
     * Null data with -1 clears, and null with any other code keeps the old values. A lookup with
     * no fix writes 0.0; one that throws gives null.
     */
    private void processLocation(gpsdata cdata, int infotype){
        if (cdata==null){
            if (infotype==-1){
                Log.v(TAG, "[processLocation]clear data");
                mGPSLatitude = 0.0f;
                mGPSLongitude = 0.0f;
            }
        } else {
            Log.v(TAG, "[processLocation]refresh data");
            // Narrowing to float keeps about 7 significant digits: near 121.47 degrees the step is
            // 2^-17, about 7.6e-6 degrees, or under a metre.
            mGPSLatitude = (float)cdata.Latitude;
            mGPSLongitude = (float)cdata.Longitude;
        }
        Log.v(TAG, String.format("latitude=%f,longitude=%f",mGPSLatitude,mGPSLongitude));
    }

    /**
     * With no fix from either provider, all numbers are 0.0 and GpsTime is null. An exception,
     * such as a SecurityException without location permission, returns null, which keeps the
     * cached coordinates.
     */
    private gpsdata getLastPosition() {
        gpsdata result = new gpsdata();
        try{
            // If initLocation never reached the GPS branch, provider is still null, so
            // getLastKnownLocation throws IllegalArgumentException, which the catch below turns
            // into null.
            mLocation = mLocationManager.getLastKnownLocation(provider);
            mNetLocation = mLocationManager.getLastKnownLocation(
                    LocationManager.NETWORK_PROVIDER);

            if (mLocation != null) { //gps 定位信息
                result.Latitude = mLocation.getLatitude();
                result.Longitude = mLocation.getLongitude();
                result.High = mLocation.getAltitude();
                result.Direct = mLocation.getBearing();
                result.Speed = mLocation.getSpeed();

                Calendar d = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                // Beijing time (UTC+8) whatever the device's zone, hours 00-23.
                d.setTimeInMillis(mLocation.getTime());
                result.GpsTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", d).toString();
            } else if (mNetLocation != null){// 使用网络定位信息
                result.Latitude = mNetLocation.getLatitude();
                result.Longitude = mNetLocation.getLongitude();
                result.High = mNetLocation.getAltitude();
                result.Direct = mNetLocation.getBearing();
                result.Speed = mNetLocation.getSpeed();

                // Same fixed UTC+8 formatting as the GPS branch, so both sources give timestamps
                // in one zone.
                Calendar d = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                d.setTimeInMillis(mNetLocation.getTime());
                result.GpsTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", d).toString();
            } else{ //没有定位信息需要打开GPS
                // The empty result is still returned, so processLocation writes 0.0 coordinates
                // and this toast shows on every refresh without a fix.
                Toast.makeText(CCXGame.getInstance(), "请打开GPS定位", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Log.v(TAG, "[getLastPosition]" + e);
            return null;
        }
        return result;
    }

    public void openGPSSetting(){
        Intent intent = new  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        // 设置完成后返回到原来的界面
        CCXGame.getInstance().startActivityForResult(intent,0);
    }

    /**
     * Shares the lazily created manager with initLocation, so either one may be first to create
     * it.
     */
    public boolean isProvideGPSEnabled(){
        if (mLocationManager == null) {
            mLocationManager = (LocationManager)CCXGame.getInstance().getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * Written only by processLocation; the listener and the refresh Runnables both reach them.
     */
    float mGPSLatitude = 0.0f;
    float mGPSLongitude= 0.0f;
    /**
     * Called from any thread other than the UI thread, this returns the value from an earlier
     * refresh. Called on the UI thread, runOnUiThread runs the refresh first, so the fresh value
     * comes back. The same holds for getGPSLongitude.
     */
    public float getGPSLatitude(){
        CCXGame.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processLocation(getLastPosition(),2);
            }
        });

        return mGPSLatitude;
    }
    public float getGPSLongitude(){
        CCXGame.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processLocation(getLastPosition(),2);
            }
        });
        return mGPSLongitude;
    }
}
