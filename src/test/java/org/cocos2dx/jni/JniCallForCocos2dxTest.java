/*
 * Tests JniCallForCocos2dx's voice recording, playback and file helpers, together with PhoneUtil's
 * free-space check and PermissionUtil's record check. Free space is faked through ShadowStatFs and
 * playback length through ShadowMediaPlayer, and media-animation stops are counted by
 * ShadowCCXGame. The recorded helper writes a small file under the name of the current recording
 * and registers its duration, which is what stopRecord turns into whole seconds.
 */
package org.cocos2dx.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.ht.tcs.CCXGame;
import com.ht.tcs.ShadowCCXGame;
import com.torletor.Utils.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.cocos2dx.util.FileUtil;
import org.cocos2dx.util.PhoneUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCCXGame.class)
public class JniCallForCocos2dxTest {
    @Before
    public void startGame() {
        Robolectric.buildActivity(CCXGame.class).setup();
        // The counter is static, so it is reset before each test.
        ShadowCCXGame.mediaAnimationStops = 0;
        // 1024 free blocks of 4 KB: 4 MB on /data.
        ShadowStatFs.registerStats("/data", 2048, 1024, 1024);
    }

    /** Plays the recorder: writes the file of the current recording, which plays for durationMs. */
    private File recorded(String name, int durationMs) throws IOException {
        File file = new File(FileUtil.getVoiceMsgPath() + name + ".aac");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is never decoded; only the registered duration matters.
            out.write(new byte[] {1, 2, 3});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    @Test
    public void recordReturnsWholeSecondsAndDropsShortOnes() throws Exception {
        assertEquals(4, PhoneUtil.getPhoneAvailableMemory());

        JniCallForCocos2dx.startRecord();
        String name = JniCallForCocos2dx.getVoiceMsgFileName();
        // A second start a second later, while recording, keeps the file that records.
        Thread.sleep(1000);
        JniCallForCocos2dx.startRecord();
        assertEquals(name, JniCallForCocos2dx.getVoiceMsgFileName());
        File file = recorded(name, 2500);
        // 2500 ms gives 2, so whole seconds are kept and the rest is dropped.
        assertEquals(2, JniCallForCocos2dx.stopRecord());
        assertTrue(file.exists());

        JniCallForCocos2dx.startRecord();
        String shortName = JniCallForCocos2dx.getVoiceMsgFileName();
        assertNotEquals(name, shortName);
        File shortFile = recorded(shortName, 900);
        // 900 ms is under a second: -1 is returned and the file is deleted.
        assertEquals(-1, JniCallForCocos2dx.stopRecord());
        assertFalse(shortFile.exists());
    }

    @Test
    public void noFreeSpaceRecordsNothing() {
        // 100 blocks of 4 KB is under 1 MB.
        ShadowStatFs.registerStats("/data", 2048, 100, 100);
        assertFalse(PhoneUtil.isMemoryAvailable());
        String before = JniCallForCocos2dx.getVoiceMsgFileName();
        JniCallForCocos2dx.startRecord();
        // The name does not change, so no recording started without space.
        assertEquals(before, JniCallForCocos2dx.getVoiceMsgFileName());
    }

    @Test
    public void playStopsAnimationAtEndOrOnStop() throws Exception {
        recorded("voice1", 3000);
        JniCallForCocos2dx.playRecord("voice1");
        // Playing 3000 ms to the end fires completion, which stops the animation once.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, ShadowCCXGame.mediaAnimationStops);

        JniCallForCocos2dx.playRecord("voice1");
        // Stopping mid-play also stops the animation, bringing the count to 2.
        JniCallForCocos2dx.stopPlayer();
        assertEquals(2, ShadowCCXGame.mediaAnimationStops);

        JniCallForCocos2dx.playRecord("missing");
        JniCallForCocos2dx.stopPlayer();
        // A missing file never starts playing, and stopping it afterwards does not stop the
        // animation again.
        assertEquals(2, ShadowCCXGame.mediaAnimationStops);
    }

    @Test
    public void copyFileOverwritesTarget() throws Exception {
        File source = new File(FileUtil.getVoiceMsgPath(), "source.aac");
        File target = new File(FileUtil.getVoiceMsgPath(), "target.aac");
        Files.write(source.toPath(), new byte[] {7, 8});
        Files.write(target.toPath(), new byte[] {1, 2, 3, 4});
        JniCallForCocos2dx.copyFile(source, target);
        // The target shrinks from four bytes to two, so the copy replaces it rather than writing
        // over its start.
        assertArrayEquals(new byte[] {7, 8}, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void recordPermissionNeedsBytesRead() {
        assertTrue(PermissionUtil.isHasVoiceRecordPermission());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Reading zero bytes stands for a microphone that gives nothing, which the check
                // treats as no permission.
                return 0;
            }
        });
        assertFalse(PermissionUtil.isHasVoiceRecordPermission());
    }
}
