package com.devsofttech.makemesinger.recordandsingkaraoke;

import android.app.Activity;
import android.os.Bundle;

import com.garvanor.util.Dev_ST_Config;

/**
 * Opened by a song list row when Dev_ST_SongListActivity.isAudioOrVideo is false. It takes the
 * picked song's YouTube id from the "videoId" extra.
 */
public class Dev_ST_AudioRecordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Dev_ST_Config.YOUTUBE_VIDEO_CODE = getIntent().getStringExtra("videoId");
	}
}
