/*
 * Holds one shared list of image strings in an eagerly created singleton.
 */
package com.melledex.zytx.utils;

import java.util.ArrayList;

public class SavePicUAdress {
	
	private ArrayList<String> imageList=new ArrayList<String>();

	private static final SavePicUAdress holder = new SavePicUAdress();

	public static SavePicUAdress getInstance() {
		return holder;
	}
	
	/**
	 * Returns the held list itself, so callers see and change the same instance.
	 */
	public ArrayList<String> getMusicInfoList() {
		return imageList;
	}
	
	/**
	 * Replaces the held reference with the caller's list rather than copying it; null is ignored
	 * and the old list kept.
	 */
	public void setImageList(ArrayList<String> list) {
		if(list!=null)
		{
			this.imageList =list;
		}
	}

}
