/*
 * Tests ImageUtil's album, photo-crop and camera-then-crop flows by answering the activities it
 * starts for a result and reading what reaches the Lua function it was given. The album flow saves
 * the picked image and sends its path. The crop flows send a Base64 JPEG, checked by its start
 * marker and its decoded width. The answer helper takes the next started activity, checks its
 * request code and delivers RESULT_OK with the given data.
 */
package org.cocos2dx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.ht.tcs.CCXGame;
import com.ht.tcs.GameTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {
    private CCXGame game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(CCXGame.class).setup().get();
    }

    private static byte[] image(Bitmap.CompressFormat format, int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap is enough, since only the format and the width are checked.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        return out.toByteArray();
    }

    private static String firstLuaCall() {
        // The result reaches Lua through queued work, so everything is idled before the log is
        // read.
        GameTestSupport.idleAll();
        return GameTestSupport.luaCalls().get(0);
    }

    /** Lua's value must be a JPEG of the given width in Base64. */
    private static void assertBase64Jpeg(String value, int width) {
        byte[] jpeg = Base64.decode(value, Base64.DEFAULT);
        // A JPEG stream starts with the bytes FF D8.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        assertEquals(width, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    private IntentForResult answer(int requestCode, Intent data) {
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started;
    }

    @Test
    public void albumPickIsSavedAndPathSent() {
        ImageUtil.getImageByAlbum(11);
        Uri uri = Uri.parse("content://media/external/images/media/5");
        shadowOf(game.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(image(Bitmap.CompressFormat.PNG, 20)));
        // The picked URI resolves to the registered PNG stream.
        answer(ImageUtil.REQUEST_CODE_SELECT_ALBUM, new Intent().setData(uri));
        String path = firstLuaCall().substring("function 11: ".length());
        assertTrue(path.startsWith(game.getFilesDir() + "/album_select_image/"));
        // The saved copy keeps the picked image's width of 20.
        assertEquals(20, BitmapFactory.decodeFile(path).getWidth());
    }

    /** On a device startActivityForResult throws ActivityNotFoundException when nothing resolves. */
    @Test
    public void albumWithNoPickerSendsError() {
        shadowOf(game.getApplication()).checkActivities(true);
        ImageUtil.getImageByAlbum(12);
        // A failed start sends the string error to the Lua function.
        assertEquals("function 12: error", firstLuaCall());
    }

    @Test
    public void photoCropSendsBase64Jpeg() {
        ImageUtil.getPhotoImage(13);
        answer(ImageUtil.REQUEST_CODE_ALBUM,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertBase64Jpeg(firstLuaCall().substring("function 13: ".length()), 100);
    }

    @Test
    public void cameraThenCropSendsFileAsBase64Jpeg() throws Exception {
        ImageUtil.getCameraImage(14);
        // Peek leaves the intent queued, so answer later takes the same one.
        Uri out = shadowOf(game).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        // The parent directory is made here so the write does not fail if ImageUtil has not made
        // it.
        file.getParentFile().mkdirs();
        FileOutputStream photo = new FileOutputStream(file);
        // A 300-wide photo, replaced by a 100-wide crop below, so a width of 100 at the end shows
        // that the cropped file was read.
        photo.write(image(Bitmap.CompressFormat.JPEG, 300));
        photo.close();
        answer(ImageUtil.REQUEST_CODE_CAMERA, null);

        Intent crop = shadowOf(game).peekNextStartedActivityForResult().intent;
        // The crop reads and writes the camera's own output URI.
        assertEquals(out, crop.getData());
        assertEquals(out, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        FileOutputStream cropped = new FileOutputStream(file);
        cropped.write(image(Bitmap.CompressFormat.JPEG, 100));
        cropped.close();
        answer(ImageUtil.REQUEST_CODE_CROPIMAGE, null);
        assertBase64Jpeg(firstLuaCall().substring("function 14: ".length()), 100);
    }

    @Test
    public void selectImageCallBackTestPassesPath() {
        ImageUtil.getImageByAlbum(15);
        // Skips the picker's result and sends the path straight to the function given last, 15.
        ImageUtil.selectImageCallBackTest("/sdcard/a.png");
        assertEquals("function 15: /sdcard/a.png", firstLuaCall());
    }
}
