/*
 * Reports free space on the /data partition in whole megabytes and returns the app's private files
 * directory with a trailing slash.
 */
package org.cocos2dx.util;

import android.os.StatFs;
import android.util.Log;

import com.ht.tcs.CCXGame;

public class PhoneUtil {
	/**
	 * Set when the class is first loaded, so CCXGame.instance must already exist by then.
	 */
	public static String APP_FILEPATH = CCXGame.instance.getFilesDir().getAbsolutePath();
	/** 
     * 获得/data分区可用空间（MB）
     */
	public static int getPhoneAvailableMemory()
	{
		StatFs dataFileStats = new StatFs("/data");
	    // Casting to long before multiplying avoids int overflow on large partitions. The two
	    // integer divisions truncate, so free space under 1 MB reads as 0 and isMemoryAvailable
	    // returns false.
	    long availableBytes = (long)dataFileStats.getAvailableBlocks() * dataFileStats.getBlockSize();
	    Log.v("xgame","### memory:"+availableBytes+"  -  "+(int)(availableBytes / 1024l / 1024L));
		return (int)(availableBytes / 1024l / 1024L);
	}

	public static boolean isMemoryAvailable()
	{
		return getPhoneAvailableMemory() > 0;
	}

	public static String getAppFilePath()
	{
		return APP_FILEPATH + "/";
	}
}
