/*
 * Robolectric tests that drive the launched song list through Dev_ST_Start and check it against
 * the app's copy of the song database. Each page's rows are compared with the rows of its
 * language, a tap is checked for the recorder it opens and the extras it carries, and extra
 * database rows check links that hold no usable id. The column and videoId helpers read the
 * database file themselves, so expectations do not pass through the code under test.
 */
package com.devsofttech.makemesinger.recordandsingkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.garvanor.dbhandler.Dev_ST_DBHelper;
import com.garvanor.util.Dev_ST_Config;
import com.garvanor.util.Dev_ST_Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_SongListActivityTest {

	/** The language of each page, in page order. */
	private static final int[] PAGE_LANGUAGES = { Dev_ST_Utils.English_Id, Dev_ST_Utils.Hindi_Id,
			Dev_ST_Utils.Tamil_Id, Dev_ST_Utils.Malyalam_Id, Dev_ST_Utils.Marathi_Id,
			Dev_ST_Utils.Punjabi_Id, Dev_ST_Utils.Bangla_Id, Dev_ST_Utils.Bangali_Id,
			Dev_ST_Utils.Assamese_Id, Dev_ST_Utils.Thai_Id, Dev_ST_Utils.Khemar_Id,
			Dev_ST_Utils.Korean_Id, Dev_ST_Utils.Italian_Id };

	@Test
	public void eachOfThe13PagesListsItsOwnLanguagesSongs() throws Exception {
		FragmentActivity activity = Dev_ST_Start.launch(false);
		assertEquals(13, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		for (int page = 0; page < PAGE_LANGUAGES.length; page++) {
			ListView list = Dev_ST_Start.showPage(activity, page);
			List<String> shown = new ArrayList<String>();
			// getChildCount counts only row views the list has laid out, so the equality below
			// also requires every song of the page to be built as a row.
			for (int row = 0; row < list.getChildCount(); row++) {
				shown.add(Dev_ST_Start.songName(list.getChildAt(row)).toString());
			}
			List<String> songs = column(activity, "Song", PAGE_LANGUAGES[page]);
			// Keeps the comparison from passing on a page whose language has no rows at all.
			assertFalse(songs.isEmpty());
			assertEquals("page " + page, songs, shown);
		}
	}

	@Test
	public void tappingASongOpensTheAudioRecorderOnIt() throws Exception {
		FragmentActivity activity = Dev_ST_Start.launch(false);
		// Page 1 is Hindi, and row 1 is its second song; launched with false, the tap must start
		// the audio recorder.
		Intent started = tap(activity, 1, 1);
		String videoId = videoId(activity, Dev_ST_Utils.Hindi_Id, 1);
		assertEquals(Dev_ST_AudioRecordActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(videoId, started.getStringExtra("videoId"));
		assertEquals(1, started.getIntExtra("position", -1));
		assertEquals(Dev_ST_Utils.Hindi_Id, started.getIntExtra("lan_id", -1));
		// With a default of true, this passes only if the intent carries isfrom set to false.
		assertFalse(started.getBooleanExtra("isfrom", true));
		assertTrue(activity.isFinishing());

		// Creating the recorder with the tapped intent runs its onCreate, which copies the videoId
		// extra into the shared static that the next line reads.
		Robolectric.buildActivity(Dev_ST_AudioRecordActivity.class, started).create();
		assertEquals(videoId, Dev_ST_Config.YOUTUBE_VIDEO_CODE);
	}

	@Test
	public void launchedForVideoATappedSongOpensTheVideoRecorder() throws Exception {
		FragmentActivity activity = Dev_ST_Start.launch(true);
		// Page 12, the last, is Italian; launch(true) set isAudioOrVideo, so the tap goes to the
		// video recorder.
		Intent started = tap(activity, 12, 0);
		assertEquals(Dev_ST_VideoRecordActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(Dev_ST_VideoRecordActivity.class, started).create();
		assertEquals(videoId(activity, Dev_ST_Utils.Italian_Id, 0), Dev_ST_Config.YOUTUBE_VIDEO_CODE);
	}

	@Test
	public void aLinkWithNoVideoIdIsListedAndOpensTheRecorderWithNone() throws Exception {
		// Constructing the helper creates the app's database copy, so the file exists to be opened
		// and written below.
		new Dev_ST_DBHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("Karaokesongdatabase.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		String[] links = { "https://youtu.be/abc123", "https://www.youtube.com/watch?v=" };
		// Negative ids, rising with the row, put these two rows first on each page.
		for (int page = 0; page < PAGE_LANGUAGES.length; page++) {
			for (int row = 0; row < links.length; row++) {
				// With row - 2 - page * 2, page 0 gets ids -2 and -1 and page 12 gets -26 and -25,
				// so no two inserted ids collide across the 13 pages.
				db.execSQL("insert into karaokesong (id, Song, Youtubelink, fav_id, lan_id) values (?, ?, ?, 0, ?)",
						new Object[] { row - 2 - page * 2, "Song " + row, links[row], PAGE_LANGUAGES[page] });
			}
		}
		db.close();
		FragmentActivity activity = Dev_ST_Start.launch(false);
		for (int page = 0; page < PAGE_LANGUAGES.length; page++) {
			for (int row = 0; row < links.length; row++) {
				assertEquals("Song " + row, Dev_ST_Start.songName(Dev_ST_Start.showPage(activity, page).getChildAt(row)).toString());
				// A null result means the intent carries no videoId, or carries it as null.
				assertNull(tap(activity, page, row).getStringExtra("videoId"));
			}
		}
	}

	/** Taps a song on a page and returns the intent that the tap started. */
	private static Intent tap(FragmentActivity activity, int page, int row) {
		ListView list = Dev_ST_Start.showPage(activity, page);
		list.performItemClick(list.getChildAt(row), row, row);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The YouTube id in the link of a language's song, as the database holds it. */
	private static String videoId(FragmentActivity activity, int language, int row) {
		String link = column(activity, "Youtubelink", language).get(row);
		return link.substring(link.indexOf("v=") + 2);
	}

	/** One column of a language's rows, read straight from the app's copy of the database. */
	private static List<String> column(FragmentActivity activity, String name, int language) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				activity.getDatabasePath("Karaokesongdatabase.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// The column name is joined into the SQL text while the language is bound as an argument;
		// with no ORDER BY, the page test expects the list to match whatever row order SQLite
		// returns.
		Cursor rows = db.rawQuery("select " + name + " from karaokesong where lan_id=?",
				new String[] { String.valueOf(language) });
		List<String> values = new ArrayList<String>();
		while (rows.moveToNext()) {
			values.add(rows.getString(0));
		}
		rows.close();
		db.close();
		return values;
	}
}
