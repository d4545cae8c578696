/*
 * Mutable set of public fields for one video: name, paths, thumbnail bitmap, id and Uri.
 */
package com.garvanor.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class Dev_ST_VideoData {

	public String videoName;
	public String videoPath;
	public String thvideoPath;
	public Bitmap bmp;
	public long videoId;
	public  Uri videouri;

}
