/*
 * Builds voice file names from timestamps and finds, checks and deletes those files in a voice
 * folder under the app's file path, adding the .aac extension for the caller.
 */
package org.cocos2dx.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names and places the voice message files: "<app files>/voice/<yyyyMMddHHmmss>.aac".
 */
public class FileUtil {
    private static final String VOICE_EXT = ".aac";

    /** The base name, without extension, of a voice file recorded at that time. */
    public static String createArmFileByDateTime(Date date) {
        // Locale.US keeps the digits ASCII whatever the device language; with second precision,
        // two recordings made in the same second get the same name.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    /** The voice folder, created when missing, ending with a separator. */
    public static String getVoiceMsgPath() {
        // The app file path is expected to end with a separator, since "voice" is appended
        // directly.
        File dir = new File(PhoneUtil.getAppFilePath() + "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean isVoiceFileExist(String fileName) {
        return new File(getVoiceMsgPath() + fileName + VOICE_EXT).exists();
    }

    public static boolean deleteFile(String fileName) {
        // Gives false when the file does not exist or cannot be deleted.
        return new File(getVoiceMsgPath() + fileName + VOICE_EXT).delete();
    }
}
