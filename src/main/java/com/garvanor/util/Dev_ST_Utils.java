package com.garvanor.util;

/**
 * Language ids as stored in the lan_id column of the song database, and the asset path of the
 * font that the song lists use.
 */
public class Dev_ST_Utils {

	public static final int English_Id = 1;
	public static final int Hindi_Id = 2;
	public static final int Tamil_Id = 3;
	public static final int Malyalam_Id = 4;
	public static final int Marathi_Id = 5;
	public static final int Punjabi_Id = 6;
	public static final int Bangla_Id = 7;
	public static final int Bangali_Id = 8;
	public static final int Assamese_Id = 9;
	public static final int Thai_Id = 10;
	public static final int Khemar_Id = 11;
	public static final int Korean_Id = 12;
	public static final int Italian_Id = 13;

	public static final String appFontTitle = "fonts/DejaVuSans.ttf";

}
