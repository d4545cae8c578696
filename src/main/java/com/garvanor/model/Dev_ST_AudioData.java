/*
 * Holds one audio entry: name, path, duration and size as strings, plus its content Uri and album
 * id, all set by the constructor. The fields are public and also exposed through getters; album_id
 * is a boxed Long, so it may be null.
 */
package com.garvanor.model;

import android.net.Uri;

public class Dev_ST_AudioData {

	public String Audioname;
	public String Audiopath;
	public String ADuration;
	public String ASize;
	public Uri uri;
	public Long album_id;

	public Dev_ST_AudioData(String _sdcardname, String _sdcardpath,String _dur, String _size,Uri _audiouri,Long _alb_id) {
		this.Audioname = _sdcardname;
		this.Audiopath = _sdcardpath;
		this.ADuration = _dur;
		this.ASize = _size;
		this.uri = _audiouri;
		this.album_id = _alb_id;
	}

	public String getAudioName() {
		return this.Audioname;
	}

	public String getAudioPath() {
		return this.Audiopath;
	}
	
	public String getDuration() {
		return this.ADuration;
	}
	public String getSize() {
		return this.ASize;
	}
	public Uri getURI() {
		return this.uri;
	}
	public Long getAlbumid() {
		return this.album_id;
	}
}
