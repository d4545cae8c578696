/*
 * Two public static strings: the constant DEVELOPER_KEY and a reassignable YOUTUBE_VIDEO_CODE.
 */
package com.garvanor.util;

public class Dev_ST_Config {

	public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

	public static String YOUTUBE_VIDEO_CODE = "";

}
