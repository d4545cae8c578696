package com.devsofttech.makemesinger.recordandsingkaraoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and prints what the screen shows.
 * Run only by the README's start command: mvn -q test -Dtest=Dev_ST_Start (with
 * -DisAudioOrVideo=true a tapped song opens the video recorder). The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Dev_ST_Start {

	@Test
	public void start() throws Exception {
		// The helper's unclosed connections are reported to a device's log, not its screen.
		CloseGuard.setEnabled(false);
		FragmentActivity activity = launch(Boolean.getBoolean("isAudioOrVideo"));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			ListView list = showPage(activity, page);
			System.out.println("== " + pager.getAdapter().getPageTitle(page) + " ==");
			for (int row = 0; row < list.getChildCount(); row++) {
				System.out.println((star(list.getChildAt(row)) == R.drawable.favourite_presed ? "  [*] " : "  [ ] ")
						+ songName(list.getChildAt(row)));
			}
		}
	}

	/** Builds the manifest's MAIN/LAUNCHER activity from the launcher's intent and runs it up. */
	public static FragmentActivity launch(boolean isAudioOrVideo) throws ClassNotFoundException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (isAudioOrVideo) {
			launch.putExtra("isAudioOrVideo", true);
		}
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (FragmentActivity) Robolectric.buildActivity(start, launch).setup().get();
	}

	/** Turns the pager to this page, as a swipe would, and returns the page's song list. */
	public static ListView showPage(FragmentActivity activity, int page) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
				.getView().findViewById(R.id.listtamil);
	}

	public static CharSequence songName(View row) {
		return ((TextView) row.findViewById(R.id.txt_kwote_item)).getText();
	}

	/** The drawable that the row's star shows: favourite_presed, favourite_unpresed, or 0. */
	public static int star(View row) {
		Drawable.ConstantState shown = row.findViewById(R.id.iv_Fav).getBackground().getConstantState();
		for (int art : new int[] { R.drawable.favourite_presed, R.drawable.favourite_unpresed }) {
			if (shown.equals(row.getContext().getDrawable(art).getConstantState())) {
				return art;
			}
		}
		return 0;
	}
}
