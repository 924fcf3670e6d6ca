/*
 * Sets up the game activity and the services its Java bridges use, and tears them down again.
 * onCreate publishes the activity as a static instance, starts a background HandlerThread with a
 * Handler on its looper, and starts the float window, the AMap location client and a GPS settings
 * observer; onDestroy undoes each of these. onActivityResult gives every result to FacebookTools
 * first, then sends successful picker, camera and crop results to ImageUtil by request code.
 */
package com.ht.tcs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;

import com.sdk.facebook.FacebookTools;
import com.torletor.Utils.GaodeGpsUtils;
import com.torletor.Utils.GpsUtils;

import java.io.FileNotFoundException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.FloatWindowManager;
import org.cocos2dx.util.ImageUtil;

/**
 * The launcher activity. It starts what the bridges rely on: the background thread, the float
 * menu items, the AMap client and the GPS monitor, and routes activity results to them.
 */
public class CCXGame extends Cocos2dxActivity {
    private static final String TAG = "CCXGame";
    /**
     * Null until onCreate runs; FacebookTools and GooglePayTools fetch the activity through
     * getInstance to show dialogs, start billing and post to the GL thread.
     */
    public static CCXGame instance;

    private HandlerThread mBackgroundThread;
    private Handler mBackgroundThreadHandler;

    public static CCXGame getInstance() {
        return instance;
    }

    public Handler getBackgroundThreadHandler() {
        return mBackgroundThreadHandler;
    }

    /** Implemented by the game's native library. */
    public static native void nativeStopMediaAnimation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        instance = this;
        mBackgroundThread = new HandlerThread("BackgroundThread");
        mBackgroundThread.start();
        // Tasks posted to this handler run one at a time, in posting order, on the background
        // thread rather than the main thread.
        mBackgroundThreadHandler = new Handler(mBackgroundThread.getLooper());

        FloatWindowManager.getInstance().onCreate(this);
        GaodeGpsUtils.getInstance().initLocation();
        // The observer is notified when the allowed location providers setting changes; onDestroy
        // unregisters the same object, so the monitor must stay the same instance for the
        // activity's life.
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false,
                GpsUtils.getInstance().mGpsMonitor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        // Facebook sees every result before the RESULT_OK check, because its cancel and error
        // outcomes arrive with other result codes and would otherwise be lost.
        FacebookTools.getInstance().onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ImageUtil.REQUEST_CODE_SELECT_ALBUM:
                try {
                    // The picked image's content URI is decoded here; BitmapFactory gives null for
                    // data it cannot decode, and that null is passed on as is.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                    ImageUtil.selectImageCallBack(bitmap);
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "picked image not found " + e);
                }
                break;
            case ImageUtil.REQUEST_CODE_ALBUM:
                // The image comes back as a Bitmap in the "data" extra rather than as a URI.
                ImageUtil.getImageCallBack((Bitmap) data.getParcelableExtra("data"));
                break;
            case ImageUtil.REQUEST_CODE_CAMERA:
                ImageUtil.cropCameraImage();
                break;
            case ImageUtil.REQUEST_CODE_CROPIMAGE:
                ImageUtil.getCropImageBitmap();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(GpsUtils.getInstance().mGpsMonitor);
        GaodeGpsUtils.getInstance().destroy();
        FloatWindowManager.getInstance().destroyFloat();
        // Quitting the looper drops any tasks still pending on the background handler, so the
        // other services are shut down before it.
        mBackgroundThread.quit();
        super.onDestroy();
    }
}
