/*
 * Collects device and app identity values for the game and returns them as one JSON-shaped string.
 * It also checks or requests runtime permissions against the CCXGame activity. getDeviceInfo
 * refreshes the static fields through getVersion, getMachineId and getMacAddress, then
 * concatenates them. The fields keep their last values between calls, and getGameChannel shares
 * the channel field. Permission checks return 1 when the permission is granted or the platform is
 * below API 23, and 0 otherwise.
 */
package org.cocos2dx.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.ht.tcs.CCXGame;

public class DeviceInfo
{
	private static String pv = "android";
    private static String versionName = "";
    private static int versionCode = 1;
    private static String mac = "";
    private static String imei = "";
    private static String imsi = "";
    private static String channel = "default";
    private static String deviceName = "default";
    

	private static String netMode = "";
	private static String system = "";
	   
    
    /**
     * Returns 1 when READ_PHONE_STATE is held, when the API level is below 23, or when the check
     * throws. Only an explicit denial on API 23 or later gives 0, and getMachineId uses that
     * result to pick its identifier source.
     */
    public static int checkContainPhoneState(){
        int permissionState = 1;/** 包含 */
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if ((ActivityCompat.checkSelfPermission(CCXGame.getInstance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
                    permissionState = 0;/** 无此权限 */
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return permissionState;
    }

    /**
     * Asks only on API 23 or later and only while the permission is missing, so no dialog appears
     * once it is granted. The answer is delivered to the activity under requestId.
     */
    public static void requestPermission(String szPermission, final int requestId)
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int permissionCheck = ContextCompat.checkSelfPermission(CCXGame.getInstance(), szPermission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(CCXGame.getInstance(), new String[]{szPermission}, requestId);
            }
        }
    }

    /**
     * Follows the same rule as checkContainPhoneState for any permission name: 1 for granted,
     * below API 23 or a thrown check, and 0 for denied.
     */
    public static int checkPermissionState(String szPermission)
    {
        int permissionState = 1;/** contain */
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if ((ActivityCompat.checkSelfPermission(CCXGame.getInstance(), szPermission) != PackageManager.PERMISSION_GRANTED)) {
                    permissionState = 0;/** no have permission */
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return permissionState;
    }
    
    /**
     * Every field is refreshed before the string is built. A null mac, imei or imsi from the
     * system services is concatenated as the text null. versionCode is quoted, so the reader
     * receives it as a string such as "3".
     */
    public static String getDeviceInfo()
    {
        Context ctx = CCXGame.getInstance();
        netMode = ""+APNUtil.getNetWorkType(ctx);
        channel= getMetaDataValue(ctx,"game_channel", "default");
        
        getVersion(ctx);
        getMachineId(ctx);
        getMacAddress(ctx);
        
        // The API level is stored as text, for example "28" on API 28.
        system = "" + android.os.Build.VERSION.SDK_INT;
        deviceName = android.os.Build.MODEL;
        
        String info = "{"
        		+ "\"netMode\":\""+netMode+"\","
        		+ "\"channel\":\""+channel+"\","
                + "\"mac\":\""+mac+"\","
                + "\"versionName\":\""+versionName+"\","
                + "\"versionCode\":\""+versionCode+"\","
                + "\"imei\":\""+imei+"\","
                + "\"imsi\":\""+imsi+"\","
                + "\"deviceName\":\""+deviceName+"\","
                + "\"system\":\""+system+"\""
                + "}";
        return info;
    }
    
    
    /**
     * Reads the game_channel meta-data again on every call and updates the cached channel field as
     * well.
     */
    public static String getGameChannel()
    {
        channel= getMetaDataValue(CCXGame.getInstance(),"game_channel", "default");
        return channel;
    }
    
    
    /**
     * A missing versionName becomes the literal text null. A failed lookup keeps the previous
     * values, so versionCode stays 1 if no lookup has ever succeeded.
     */
    private static void getVersion(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                versionName = pi.versionName == null ? "null" : pi.versionName;
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Without READ_PHONE_STATE, imei holds the ANDROID_ID and imsi keeps its previous value, which
     * is empty at first. With the permission, both come from TelephonyManager and may be null.
     */
    public static void getMachineId(Context mContext) {
        if(checkContainPhoneState() == 0) /** no have permission */
        {
            imei = Settings.Secure.getString(CCXGame.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        else
        {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                imsi = tm.getSubscriberId();
                imei = tm.getDeviceId();
            }
        }
    }


    /**
     * Leaves mac unchanged when the Wi-Fi service or its connection info is unavailable.
     */
    public static void getMacAddress(Context mContext) {
        WifiManager wifi = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);

        if (wifi != null) {
            WifiInfo wifiinfo = wifi.getConnectionInfo();

            if (null != wifiinfo) {
                mac = wifiinfo.getMacAddress();
            }
        }

    }
    
    
    /**
     * 取配置在AndroidManifest.xml中的meta-data值
     */
    private static String getMetaDataValue(Context context, String key,
            String defaultValue) {
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    value = applicationInfo.metaData.get(key);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {

        }

        // The default covers a missing key, missing meta-data and a failed package lookup.
        // toString turns a numeric meta-data value such as 5 into "5".
        if (value == null) {
            value = defaultValue;
        }

        return value.toString();
    }
}
