/*
 * Converts between Bitmap objects and Base64 text and recognises image data URIs. Encoding writes
 * PNG bytes and decoding expects raw Base64 without any data URI prefix.
 */
package com.melledex.zytx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Util {
	/**
	 * bitmap转为base64
	 */
	public static String bitmaptoString(Bitmap bitmap){
		// 将Bitmap转换成字符串
		String string=null;
		ByteArrayOutputStream bStream = null;
		try {
			if(bitmap != null){
	
				bStream=new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
				bStream.flush();
				bStream.close();
				byte[] bytes=bStream.toByteArray();
				// DEFAULT inserts line breaks into long output; a null bitmap skips this and
				// returns null.
				string=Base64.encodeToString(bytes, Base64.DEFAULT);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}finally{
			if(bStream != null){
				try {
					bStream.flush();
					bStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return string;
	}
	
	/**
	 * 判断img的数据是否为base64格式
	 *
	 * @param imgStr img的Src数据
	 * @return true是base64格式；false不是base64格式
	 */
	public static boolean isBase64Img(String imgStr) {
		boolean isBase64Img = false;

		if (!TextUtils.isEmpty(imgStr)) {
			// Every listed prefix starts with data:image/, so any such string, e.g.
			// data:image/gif;base64,..., returns true.
			isBase64Img = imgStr.startsWith("data:image/png;base64,") || imgStr.startsWith("data:image/*;base64,")
					|| imgStr.startsWith("data:image/jpg;base64,") || imgStr.startsWith("data:image/");
		}

		return isBase64Img;
	}
	  

	public static Bitmap stringtoBitmap(String string){
		//将字符串转换成Bitmap类型
		Bitmap bitmap=null;
		try {
			byte[] bitmapArray;
			// Malformed Base64 makes decode throw; the catch below turns that into a null result,
			// as does undecodable image data.
			bitmapArray=Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
