/*
 * Tests DeviceInfo's JSON report and its permission helpers in a default Robolectric CCXGame. The
 * imei field falls back to the secure ANDROID_ID until READ_PHONE_STATE is granted, after which
 * the TelephonyManager device id is used. The permission checks return 0 or 1, and
 * requestPermission asks only for a permission that is not yet granted, passing the request code
 * through.
 */
package org.cocos2dx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ht.tcs.CCXGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private CCXGame game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(CCXGame.class).setup().get();
    }

    @Test
    public void deviceInfoReportsAppNetworkAndDevice() throws Exception {
        // Without phone-state permission this value is reported as imei.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        JSONObject info = new JSONObject(DeviceInfo.getDeviceInfo());
        assertEquals("0", info.getString("netMode"));
        assertEquals("default", info.getString("channel"));
        assertEquals("default", DeviceInfo.getGameChannel());
        assertEquals("1.0", info.getString("versionName"));
        assertEquals("1", info.getString("versionCode"));
        assertEquals("android-id-1", info.getString("imei"));
        assertEquals(Build.MODEL, info.getString("deviceName"));
        assertEquals("35", info.getString("system"));
        // Compared with WifiManager's own answer rather than a fixed address.
        assertEquals(((android.net.wifi.WifiManager) game.getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getMacAddress(), info.getString("mac"));

        shadowOf((Application) game.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
        // Once permission is granted, the TelephonyManager device id replaces the ANDROID_ID.
        assertEquals("imei-1", new JSONObject(DeviceInfo.getDeviceInfo()).getString("imei"));
    }

    @Test
    public void permissionStateAndRequest() {
        Application app = (Application) game.getApplicationContext();
        // 0 means not granted, 1 granted.
        assertEquals(0, DeviceInfo.checkContainPhoneState());
        assertEquals(0, DeviceInfo.checkPermissionState(Manifest.permission.CAMERA));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DeviceInfo.requestPermission(Manifest.permission.RECORD_AUDIO, 8);
        // RECORD_AUDIO is already granted, so no request is made.
        assertNull(shadowOf(game).getLastRequestedPermission());
        DeviceInfo.requestPermission(Manifest.permission.CAMERA, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The request code passes through unchanged.
        assertEquals(7, request.requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        assertEquals(1, DeviceInfo.checkContainPhoneState());
        assertEquals(1, DeviceInfo.checkPermissionState(Manifest.permission.CAMERA));
    }
}
