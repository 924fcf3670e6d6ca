/*
 * Records microphone audio to AAC files and measures and plays them back, through static methods
 * that share one recorder, one player and the last recording's name. startRecord builds a
 * date-based name, stores it and starts the recorder. stopRecord releases the recorder and
 * measures the stored file through getVoiceMsgTimeLenth, which deletes clips under one second.
 * playRecord and stopPlayer share one MediaPlayer and call CCXGame.nativeStopMediaAnimation
 * whenever playback finishes, fails or is stopped. Recording, measuring and playback all build
 * paths as FileUtil.getVoiceMsgPath() + name + ".aac".
 */
package org.cocos2dx.jni;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.ht.tcs.CCXGame;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.cocos2dx.util.FileUtil;
import org.cocos2dx.util.PhoneUtil;

public class JniCallForCocos2dx {
	
	/**
	 * Non-null only between a successful startRecord and the next stopRecord; startRecord refuses
	 * to start a second recording while it is set.
	 */
	private static MediaRecorder mediaRecorder = null;
	private static MediaPlayer mediaPlayer = null;
	private static MediaPlayer tempPlayer = null;  //用于取得文件时长
	/**
	 * Name without folder or extension of the last recording started; stopRecord measures it and
	 * getVoiceMsgFileName returns it.
	 */
	private static String fileName;
	public static void startRecord()  //开始录音
	{
		Log.i("xgame", "---------------------startRecord---------------------");
		boolean phoneMemoryAvailable = PhoneUtil.isMemoryAvailable();   //内存是否满足
		if (!phoneMemoryAvailable) {
			Log.i("xgame", "### Phone memory is not enough...");
		}else {
			Date currTime = new Date();
			// The name is stored only when a recorder is made, before recording begins, because
			// stopRecord measures and returns the file under this name.
			String newFileName = FileUtil.createArmFileByDateTime(currTime);
			File file = new File(FileUtil.getVoiceMsgPath() + newFileName + ".aac");  //根据日期建立录音文件
			Log.i("xgame", "### Create voice file...[File name:" + file.getAbsolutePath() + "]");
			// A recording already in progress is left running, and its stored name is kept because
			// fileName is assigned only inside this branch.
			if (mediaRecorder == null) {
				try {
					fileName = newFileName;
					mediaRecorder = new MediaRecorder();
					// MediaRecorder needs this order: source, then output format, then encoder and
					// output file, then prepare, then start; a different order throws
					// IllegalStateException.
					mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
					mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);	//设置压缩格式
					mediaRecorder.setOutputFile(file.getAbsolutePath());
					mediaRecorder.prepare();
					mediaRecorder.start();
					Log.i("xgame", "### Start record...");
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("xgame", "### MediaRecorder start record exception:" + e);
				}
			} else {
				Log.i("xgame", "### MediaRecorder object is not null...");
			}
			Log.i("xgame", "---------------------startRecord end---------------------");
		}
	}
	
	/**
	 * Returns the length in whole seconds of the file startRecord stored, or -1 when it is under
	 * one second or could not be measured.
	 */
	public static int stopRecord() //停止录音
	{
		Log.i("xgame", "---------------------stopRecord---------------------");
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
				mediaRecorder.release();
				Log.i("xgame", "### MediaRecorder stop...");
			} catch (Exception e) {
				// After a failed stop the recorder is reset before release; a stop right after
				// start, before any audio is captured, typically throws here.
				mediaRecorder.reset();
				mediaRecorder.release();
				e.printStackTrace();
				Log.i("xgame", "### MediaRecorder stop record exception:" + e);
			}
		} else {
			Log.i("xgame", "### MediaRecorder object is null...");
		}
		// Cleared on every path, including failure, so the next startRecord can create a new
		// recorder.
		mediaRecorder = null;
		int voiceMsgTimeLenth = getVoiceMsgTimeLenth(fileName);  //得到当前音频文件的时长(秒)
		Log.i("xgame", "### Voice lenth:" + voiceMsgTimeLenth);
		// Integer seconds, so an 800 ms clip gives 0 and becomes -1, while a 2500 ms clip gives 2.
		if (voiceMsgTimeLenth < 1) {  //得到的时间长度小于1秒
			Log.i("xgame", "### Voice lenth is less than 1 second...");
			voiceMsgTimeLenth = -1;
		}
		Log.i("xgame", "---------------------stopRecord end---------------------");
		return voiceMsgTimeLenth;  //返回录音时长(秒)，不足1秒返回-1
	}
	
	public static void playRecord(String fileName)  //开始播放录音文件
	{
		Log.i("xgame", "---------------------playRecord---------------------");
		File file = new File(FileUtil.getVoiceMsgPath() + fileName + ".aac");
		Log.i("xgame", "### File to be played path:" + file.getAbsolutePath());
		if(file.exists()){
			// Releases the previous player first, because the static field is about to be
			// overwritten.
			stopPlayer();  //播放是先得停播
			Log.i("xgame", "### file name:" + file.getAbsolutePath() + " size:" + file.length());
			try {
				mediaPlayer = new MediaPlayer();  
				mediaPlayer.setDataSource(file.getAbsolutePath());
				// Both listeners release the shared player and clear the field, so stopPlayer
				// afterwards sees null and does nothing.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){  
					public void onCompletion(MediaPlayer arg0) {  
						mediaPlayer.release();
						mediaPlayer = null;
						CCXGame.nativeStopMediaAnimation();
						Log.i("xgame", "### Mediaplayer played over,stop play Animation111....");
					}  
				}); 
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
					public boolean onError(MediaPlayer arg0, int arg1, int arg2) {  
						mediaPlayer.release();
						mediaPlayer = null;
						CCXGame.nativeStopMediaAnimation();
						Log.i("xgame", "### Mediaplayer played error, stop to play....");
						return false;
					}
				});
				// Synchronous prepare, so getDuration on the next line is valid and start plays at
				// once.
				mediaPlayer.prepare();  //预缓冲 
				Log.i("xgame", "### Duration of file to be played:" + mediaPlayer.getDuration() / 1000);
				mediaPlayer.start();
			} catch (Exception e) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				CCXGame.nativeStopMediaAnimation();
				Log.i("xgame", "### Play record exception:" + e);
			}
		}else {
			Log.i("xgame", "### File to be played is not exist...");
		}
		Log.i("xgame", "---------------------playRecord end---------------------");
	}
	
	public static void stopPlayer(){ //停止播放录音文件
		Log.i("xgame", "---------------------stopPlayer---------------------");
		// Only a player that is currently playing is stopped; a player that exists but is not
		// playing is left as it is.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				CCXGame.nativeStopMediaAnimation();
				Log.v("xgame", "### Mediaplayer played over,stop play Animation222....");
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("xgame", "### MediaPlayer stop exception:" + e);
			}
		} else {
			Log.i("xgame", "### MediaPlayer object is null...");
		}
		Log.i("xgame", "---------------------stopPlayer end---------------------");
	}
	
	public static String getVoiceMsgFileName(){
		return fileName;
	}
	
	/**
	 * Opens the file in a throwaway player just to read its duration; getDuration is in
	 * milliseconds and integer division truncates, so 1999 ms gives 1.
	 */
	public static int getVoiceMsgTimeLenth(String fileName){ //得到音乐文件的时间长(秒)
		Log.i("xgame", "---------------------getVoiceMsgTimeLenth---------------------");
		int timeLenth = -1;
		File file = new File(FileUtil.getVoiceMsgPath() + fileName + ".aac");
		Log.i("xgame", "### File path:" + file.getAbsolutePath());
		try {
			tempPlayer = new MediaPlayer();  
			tempPlayer.setDataSource(file.getAbsolutePath());
			tempPlayer.prepare();  
			timeLenth = tempPlayer.getDuration() / 1000;
			Log.i("xgame", "### File timeLenth:" + timeLenth);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("xgame", "### VoiceMsgTimeLenth exception:" + e);
		}
		// A duration of 0 or a failed read counts as under one second; the file is deleted and -1
		// returned only if it exists, otherwise the value is returned unchanged.
		if (timeLenth < 1) { //得到长度小于1秒，删除录音文件
			Log.i("xgame", "### File time lenth is less than 1 second...");
			if(FileUtil.isVoiceFileExist(fileName)){
				Log.i("xgame", "### Delete error voice file...");
				FileUtil.deleteFile(fileName);
				timeLenth = -1;
			}else{
				Log.i("xgame", "### Error voice file is not exist...");
			}
		} else {
			Log.i("xgame", "### Return file time lenth:" + timeLenth);
		}
		// Released on every path that reaches here so each call leaves no player held in
		// tempPlayer.
		tempPlayer.release();
		tempPlayer = null;
		Log.i("xgame", "---------------------getVoiceMsgTimeLenth end---------------------");
		return timeLenth;
	}
	
	/**
	 * Copies the bytes of sourceFile into targetFile, creating or overwriting the target, and
	 * passes any IOException to the caller.
	 */
	public static void copyFile(File sourceFile, File targetFile)  
			throws IOException {  
		BufferedInputStream inBuff = null;  
		BufferedOutputStream outBuff = null;  
		try {  
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));  
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));  
			// 5 KB buffer; only the len bytes actually read are written, so the last partial chunk
			// is copied exactly.
			byte[] b = new byte[1024 * 5];  
			int len;  
			while ((len = inBuff.read(b)) != -1) {  
				outBuff.write(b, 0, len);  
			}  
			outBuff.flush();  
		} finally {  
			if (inBuff != null)  
				inBuff.close();  
			if (outBuff != null)  
				outBuff.close();  
		}  
	}
	
}
