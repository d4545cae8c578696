/*
 * Robolectric tests for the song database helper and the rules around it: the favourite star on a
 * song row, first-use copying of the bundled database, YouTube id extraction, and an unknown
 * language id. The favourites helper reads ids back through the helper's own favourites query, so
 * each check sees what the database holds after the clicks.
 */
package com.garvanor.dbhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.devsofttech.makemesinger.recordandsingkaraoke.Dev_ST_Start;
import com.devsofttech.makemesinger.recordandsingkaraoke.R;
import com.example.languagefragment.Dev_ST_Fragmentlanenglish;
import com.garvanor.util.Dev_ST_Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Dev_ST_DBHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theStarTogglesTheFavouriteAndStaysAcrossARestart() throws Exception {
		FragmentActivity activity = Dev_ST_Start.launch(false);
		View row = Dev_ST_Start.showPage(activity, 0).getChildAt(1);
		// The helper's English list is expected in the same order as the page's rows, so index 1
		// here is the song shown in row 1.
		int song = new Dev_ST_DBHelper(context).getAllCategoryNameList(Dev_ST_Utils.English_Id).get(1).getId();
		assertEquals(R.drawable.favourite_unpresed, Dev_ST_Start.star(row));

		row.findViewById(R.id.iv_Fav).performClick();
		assertEquals(R.drawable.favourite_presed, Dev_ST_Start.star(row));
		assertEquals(Arrays.asList(song), favourites());

		row.findViewById(R.id.iv_Fav).performClick();
		assertEquals(R.drawable.favourite_unpresed, Dev_ST_Start.star(row));
		assertEquals(Arrays.asList(), favourites());

		// The third click leaves the song marked before a fresh launch, so the rebuilt list has to
		// show the star from the stored value rather than from the old row view.
		row.findViewById(R.id.iv_Fav).performClick();
		ListView rebuilt = Dev_ST_Start.showPage(Dev_ST_Start.launch(false), 0);
		assertEquals(R.drawable.favourite_unpresed, Dev_ST_Start.star(rebuilt.getChildAt(0)));
		assertEquals(R.drawable.favourite_presed, Dev_ST_Start.star(rebuilt.getChildAt(1)));
		assertEquals(Arrays.asList(song), favourites());
	}

	@Test
	public void firstUseCopiesTheAssetAndLaterHelpersKeepTheCopy() {
		File copy = context.getDatabasePath("Karaokesongdatabase.db");
		// The assertion needs no copy at the start, so it checks that the helper constructor, not
		// an earlier call, creates the file.
		assertFalse(copy.exists());
		Dev_ST_DBHelper first = new Dev_ST_DBHelper(context);
		assertTrue(copy.exists());
		Dev_ST_DBHelper.opendatabase();
		first.UpdateRecipes(3, 1);

		// A second helper on an existing copy keeps it, so the favourite set on song id 3 is still
		// there.
		new Dev_ST_DBHelper(context);
		assertEquals(Arrays.asList(3), favourites());
	}

	@Test
	public void songLinkAndLanguageRules() throws Exception {
		Dev_ST_Fragmentlanenglish list = new Dev_ST_Fragmentlanenglish();
		assertEquals("abc123", list.extractYoutubeId("https://www.youtube.com/watch?t=5&v=abc123&list=x"));
		try {
			list.extractYoutubeId("no link");
			fail("a link that is no URL");
		} catch (MalformedURLException expected) {
		}
		// A language id with no rows gives an empty list rather than an error.
		assertTrue(new Dev_ST_DBHelper(context).getAllCategoryNameList(999).isEmpty());
	}

	/** The ids that getFavouriteRecipes returns. */
	private List<Integer> favourites() {
		Cursor cursor = new Dev_ST_DBHelper(context).getFavouriteRecipes();
		List<Integer> ids = new ArrayList<Integer>();
		while (cursor.moveToNext()) {
			// Column 0 of the favourites cursor is taken as the song id.
			ids.add(cursor.getInt(0));
		}
		cursor.close();
		return ids;
	}
}
