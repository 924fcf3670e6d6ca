/*
 * Starts the system gallery, crop and camera activities on behalf of Lua code, then sends the
 * outcome back to a Lua function. The outcome is a saved file path, a Base64 JPEG or the text
 * error. Only one Lua callback handle is held at a time, in luaFunc: each entry point stores it,
 * and the path that finishes calls it on the GL thread, releases it and resets it to -1. The
 * camera flow depends on call order: getCameraImage sets file and imageUri, cropCameraImage crops
 * that same file in place, and getCropImageBitmap decodes it for getImageCallBack.
 */
package org.cocos2dx.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.ht.tcs.CCXGame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ImageUtil
{

	/**
	 * These request codes are passed to startActivityForResult and come back with the activity
	 * result, so each flow can be told apart.
	 */
	public static final int REQUEST_CODE_ALBUM  = 101;
	public static final int REQUEST_CODE_CAMERA = 102;
	public static final int REQUEST_CODE_CROPIMAGE = 103;
	public static final int REQUEST_CODE_SELECT_ALBUM = 100; // 从相册中选择图片


	// 调用相册回调函数
	private static int luaFunc = -1;
	// 调用相机
	private static Uri imageUri = null;
	/**
	 * Stays null until getCameraImage runs, and getCropImageBitmap reads its path, so that method
	 * must only be called after a capture.
	 */
	private static File file = null;

	// 调用相册
	public static void getImageByAlbum(final int luaCallBack)
	{

		// Overwrites any handle still pending from an earlier request.
		luaFunc = luaCallBack;

		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try{
			CCXGame.getInstance().startActivityForResult(intent, REQUEST_CODE_SELECT_ALBUM);
		}catch (Exception e) {        	
			// If no activity can handle the pick, Lua is told error immediately, because no result
			// will ever arrive.
			if(luaFunc != -1) {
				CCXGame.getInstance().runOnGLThread(new Runnable() {
				            public void run() {
				                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "error");
				                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
				                luaFunc = -1;
				            }});
			}		    	
		}
	    return;
	}
	

	 /**
	  * Writes the bitmap as PNG under the engine's writable path; for example, szTimeStamp 12345
	  * gives album_select_image/source_12345.png there. Returns the absolute path, or null on an
	  * I/O failure. The quality value 100 has no effect because PNG is lossless.
	  */
	 static public String saveBitmapToLocal(Bitmap bitMapImage, String szTimeStamp)
	 {
	 	String imageAbsolutePath = "";
	 	// the timestamp is part of the file name so earlier images are not overwritten
	 	String imageSavePath = String.format(Cocos2dxHelper.getCocos2dxWritablePath()+"/album_select_image/source_%s.png", szTimeStamp);

	 	 Log.v("ImageUtil", "[saveBitmapToLocal] image save path = "+imageSavePath);
	     try {
	          //create file with specific name
	          File fileImage = new File(imageSavePath);
	 		 Log.v("ImageUtil", "[saveBitmapToLocal] image save path = "+imageSavePath);
	          //if the file does not exist, create one
	          if (!fileImage.exists()) {
	         	Log.v("ImageUtil", "[saveBitmapToLocal] 11111111111image save path = "+imageSavePath);
	         	// mkdirs is needed because createNewFile fails when the album_select_image folder
	         	// does not exist yet.
	         	fileImage.getParentFile().mkdirs();
	             fileImage.createNewFile();
	             Log.v("ImageUtil", "[saveBitmapToLocal] 2222222222222image save path = "+imageSavePath);
	          }

	         Log.v("ImageUtil", "[saveBitmapToLocal] 33333333333333image save path = "+imageSavePath);
	          //fill file with data
	          FileOutputStream fileOut = new FileOutputStream(fileImage);
	          // The inner try makes sure the stream is closed even if compress or flush throws.
	          try {
	              bitMapImage.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
	              fileOut.flush();
	          } finally {
	              fileOut.close();
	          }

	         //get the absolute path for the file
	         imageAbsolutePath = fileImage.getAbsolutePath();
	         }
	         catch (IOException e) 
	         {
	             e.printStackTrace();
		     	 return null;
	         }


	    Log.v("ImageUtil", "[saveBitmapToLocal] image absolute path = "+imageAbsolutePath);
	 	return imageAbsolutePath;
	 } 

	 // 选择图片回调
	 static public void selectImageCallBack(final Bitmap bitmap)
	 {

	 	try {
			 if(bitmap != null){
			 	Log.v("ImageUtil", "[selectImageCallBack] success, bitmap != null");

				// The timestamp is in seconds, so two selections within the same second share a
				// file name and the later one replaces the earlier.
				long time = System.currentTimeMillis()/1000;
				final String szTimeStamp = String.valueOf(time);
				final String sourcePath = saveBitmapToLocal(bitmap, szTimeStamp);

		         Log.v("ImageUtil", "[selectImageCallBack] 1111111111image source path = "+sourcePath);
		         // With no pending callback, the bitmap is still saved to disk but nothing is
		         // reported.
		         if(luaFunc != -1) {
				             	    CCXGame.getInstance().runOnGLThread(new Runnable() {
            						public void run() {
				             			Log.v("ImageUtil", "[selectImageCallBack] 22222222222image source path = "+sourcePath);
				             			// A failed save reaches Lua as error rather than as null.
				             			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, sourcePath != null ? sourcePath : "error");
				             			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
				             			luaFunc = -1;
				             		}});
		         }
			 } else {
			 	// This path leaves luaFunc pending, so Lua receives no answer.
			 	Log.v("ImageUtil", "[selectImageCallBack] error, bitmap = null");
			 }
	 	} catch (Exception e){
	 		e.printStackTrace();
	 	}
	    return;
	 }	

	 /**
	  * Passes an existing path straight to the pending callback, without decoding or saving
	  * anything.
	  */
	 static public void selectImageCallBackTest(final String sourceImagePath)
	 {
	         Log.v("ImageUtil", "[selectImageCallBackTest] 111111111source image source path = "+sourceImagePath);
	         if(luaFunc != -1) {
			             	    CCXGame.getInstance().runOnGLThread(new Runnable() {
        						public void run() {
			             			Log.v("ImageUtil", "[selectImageCallBackTest] 2222222222image source path = "+sourceImagePath);
			             			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, sourceImagePath);
			             			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			             			luaFunc = -1;
			             		}});
	         }	
	     return;
	 }	

	 // 调用系统裁剪功能
		public static void getPhotoImage(final int luaCallBack)
		{

			luaFunc = luaCallBack;

		    /*** 调起相册 为了可以剪裁 ****/
		    Intent intent = new Intent(Intent.ACTION_PICK);

		    // Accepts any image type. The crop extras ask for a 1:1 square scaled to 100 by 100
		    // pixels, returned inside the result data rather than written to a file.
		    intent.setType("image/*");
		    intent.putExtra("crop", "true");
		    // aspectX aspectY 是宽高的比例
		    intent.putExtra("aspectX", 1);
		    intent.putExtra("aspectY", 1);
		    // outputX outputY 是裁剪图片宽高
		    intent.putExtra("outputX", 100);
		    intent.putExtra("outputY", 100);
		    intent.putExtra("scale", true);
		    intent.putExtra("return-data", true);

		    intent.putExtra("outputFormat",
		        Bitmap.CompressFormat.JPEG.toString());
		    intent.putExtra("noFaceDetection", true); // no face detection
		    try{
		    	CCXGame.getInstance().startActivityForResult(intent, REQUEST_CODE_ALBUM);
		    } catch (Exception e) {
		        if(luaFunc != -1) {
			        CCXGame.getInstance().runOnGLThread(new Runnable() {
			                public void run() {
			                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "error");
			                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			                    luaFunc = -1;
			                }});				
			    }    	
		    }
		    return;
		}

	 	// 调用相机
		public static void getCameraImage(final int luaCallBack)
		{

			luaFunc = luaCallBack;

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			file = new File(Environment.getExternalStorageDirectory()
		            .getPath(), "headphoto_temp.jpg");
			imageUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			try {
				CCXGame.getInstance().startActivityForResult(intent, REQUEST_CODE_CAMERA);
			} catch (Exception e) {
		        if(luaFunc != -1) {
			        CCXGame.getInstance().runOnGLThread(new Runnable() {
			                public void run() {
			                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "error");
			                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			                    luaFunc = -1;
			                }});				
			    }    	

			}			
		}

		/**
		 * Must follow a finished getCameraImage capture. Because return-data is false and
		 * EXTRA_OUTPUT is the same imageUri, the 100 by 100 crop is written back over the captured
		 * file.
		 */
		public static void cropCameraImage()
		{
			Intent intent = new Intent("com.android.camera.action.CROP");

		    intent.setDataAndType(imageUri, "image/*");
		    intent.putExtra("crop", "true");
		    // aspectX aspectY 是宽高的比例
		    intent.putExtra("aspectX", 1);
		    intent.putExtra("aspectY", 1);

		    // outputX outputY 是裁剪图片宽高
		    intent.putExtra("outputX", 100);
		    intent.putExtra("outputY", 100);
		    intent.putExtra("scale", true);
		    intent.putExtra("return-data", false);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		    intent.putExtra("outputFormat",
		            Bitmap.CompressFormat.JPEG.toString());
		    intent.putExtra("noFaceDetection", true); // no face detection
		    try {
			    CCXGame.getInstance().startActivityForResult(intent, REQUEST_CODE_CROPIMAGE);
		    } catch (Exception e) {
		        if(luaFunc != -1) {
			        CCXGame.getInstance().runOnGLThread(new Runnable() {
			                public void run() {
			                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "error");
			                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			                    luaFunc = -1;
			                }});				
			    }    	
		    }			
		}

		public static void getCropImageBitmap()
		{
			Intent it=new Intent();  
		    it.setAction( "android.intent.action.MEDIA_SCANNER_SCAN_FILE");

		    it.setData(imageUri);  
		    
		    // If the file cannot be decoded, bitmap is null and getImageCallBack sends nothing.
		    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		    getImageCallBack(bitmap);
		}

		/**
		 * Compresses the bitmap to JPEG at quality 50, then encodes it as Base64 with DEFAULT
		 * flags, which wrap lines. A null bitmap or an exception leaves luaFunc pending.
		 */
		public static void getImageCallBack(final Bitmap bitmap)
		{

			ByteArrayOutputStream baos = null;
		    try {

		        if (bitmap != null) {
		                baos = new ByteArrayOutputStream();
		                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		                baos.flush();
		    	        baos.close();

		    	        // toByteArray still works after close, because closing a
		    	        // ByteArrayOutputStream does not discard its buffer.
		    	        final String result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

			        if(luaFunc != -1) {
			            CCXGame.getInstance().runOnGLThread(new Runnable() {
			                    public void run() {

			                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, result);
			                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
			                        luaFunc = -1;
			                    }});		            	
			        }    	

		        }
		    } catch (Exception except) {
		        except.printStackTrace();
		    } finally {
		        // Closing a ByteArrayOutputStream a second time has no effect. This matters only
		        // when compress threw before the first close.
		        if (baos != null) {
		            try {
		                baos.flush();
		                baos.close();
		            } catch (IOException except) {
		                except.printStackTrace();
		            }
		        }
		    }
		}


}
