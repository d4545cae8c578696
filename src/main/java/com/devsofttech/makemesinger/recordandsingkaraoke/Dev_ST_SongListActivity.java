/*
 * Builds the start screen: the launch intent's isAudioOrVideo extra goes into a static flag, then
 * a ViewPager gets one page per entry of the language_names string array. Each page is a new
 * language fragment chosen by position, and the same array supplies the page titles, so the
 * array's order has to follow the switch order below.
 */
package com.devsofttech.makemesinger.recordandsingkaraoke;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.languagefragment.Dev_ST_FragmentlanAssamese;
import com.example.languagefragment.Dev_ST_FragmentlanBangali;
import com.example.languagefragment.Dev_ST_FragmentlanBangla;
import com.example.languagefragment.Dev_ST_FragmentlanHindi;
import com.example.languagefragment.Dev_ST_FragmentlanItalian;
import com.example.languagefragment.Dev_ST_FragmentlanKhemar;
import com.example.languagefragment.Dev_ST_FragmentlanKorean;
import com.example.languagefragment.Dev_ST_FragmentlanMalyalam;
import com.example.languagefragment.Dev_ST_FragmentlanMarathi;
import com.example.languagefragment.Dev_ST_Fragmentlanenglish;
import com.example.languagefragment.Dev_ST_Fragmentlanpunjabi;
import com.example.languagefragment.Dev_ST_Fragmentlantamil;
import com.example.languagefragment.Dev_ST_Fragmentlanthai;

/**
 * The start screen: one page per language, each holding that language's song list.
 */
public class Dev_ST_SongListActivity extends FragmentActivity {

	/**
	 * Read by every language fragment when a song is tapped: true opens the video recorder, false
	 * the audio recorder. Taken from the launch intent's "isAudioOrVideo" extra.
	 */
	public static boolean isAudioOrVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView and before any fragment exists, so every fragment that reads
		// the flag sees this launch's value; an intent without the extra gives false, which opens
		// the audio recorder.
		isAudioOrVideo = getIntent().getBooleanExtra("isAudioOrVideo", false);
		setContentView(R.layout.dev_st_activity_song_list);

		final String[] titles = getResources().getStringArray(R.array.language_names);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Positions 0 to 11 map to fixed languages and every later position falls to the
				// Italian fragment, so with 13 titles page 12 is Italian, while a fourteenth title
				// would show a second Italian page.
				switch (position) {
				case 0: return new Dev_ST_Fragmentlanenglish();
				case 1: return new Dev_ST_FragmentlanHindi();
				case 2: return new Dev_ST_Fragmentlantamil();
				case 3: return new Dev_ST_FragmentlanMalyalam();
				case 4: return new Dev_ST_FragmentlanMarathi();
				case 5: return new Dev_ST_Fragmentlanpunjabi();
				case 6: return new Dev_ST_FragmentlanBangla();
				case 7: return new Dev_ST_FragmentlanBangali();
				case 8: return new Dev_ST_FragmentlanAssamese();
				case 9: return new Dev_ST_Fragmentlanthai();
				case 10: return new Dev_ST_FragmentlanKhemar();
				case 11: return new Dev_ST_FragmentlanKorean();
				default: return new Dev_ST_FragmentlanItalian();
				}
			}

			@Override
			public int getCount() {
				// The page count comes from the title array, not from the switch, so both have to
				// keep the same length.
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
	}
}
