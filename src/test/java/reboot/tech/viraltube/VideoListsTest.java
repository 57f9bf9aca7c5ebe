/*
 * Fills the vTube table directly, then opens the list, time-tab, favorites and player screens and
 * checks what they show and which intents their taps start. Thumbnails come from the local server
 * through ImageLoader's worker threads, so the first test polls the main looper until one arrives.
 * The time-tab test moves the default time zone to shift which day is today, and tearDown puts it
 * back.
 */
package reboot.tech.viraltube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ListFragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** JOBS.md 4 to 7: the lists of videos by category, by date and of favorites, and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
	BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.install();
	}

	@After
	public void tearDown() {
		// null resets the default to the zone the JVM started with, undoing the changes made by
		// timeTabsListVideosByDate.
		TimeZone.setDefault(null);
		backend.stop();
	}

	/** Stores videos as the download does: id, title, category, date for each. */
	static void store(String... rows) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/reboot.tech.viraltube/Viral.db", null);
		// IF NOT EXISTS lets this run before any screen has made the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS vTube (VIDEOID TEXT PRIMARY KEY, TITLE TEXT, CATEGORY TEXT, DATE TEXT)");
		for (int i = 0; i < rows.length; i += 4)
			db.execSQL("INSERT INTO vTube VALUES(?,?,?,?)", Arrays.copyOfRange(rows, i, i + 4));
		db.close();
	}

	static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(adapter.getItem(i).toString());
		return titles;
	}

	@Test
	public void categoryListsItsVideosNewestFirstWithThumbnails() throws Exception {
		// Two music videos a month apart and one popular one; only ids the server's video list
		// knows get a thumbnail, which decides the null check below.
		store("old", "Old song", "music", "2026-11-01 10:00:00", "mU5ic2Lx8bB", "New song", "music",
				"2026-12-02 10:30:00", "kZ3p7yQw1aA", "Viral clip", "popular", "2026-12-03 09:00:00");
		Activity screen = AppHost.open(new Intent("reboot.tech.viraltube.MY").putExtra("category", "music"));
		// The action bar title is the category with its first letter capitalized.
		assertEquals("Music", screen.getActionBar().getTitle().toString());
		Activity all = AppHost.open(new Intent("reboot.tech.viraltube.MY").putExtra("category", "all"));
		// "all" lists every stored video, here all three.
		assertEquals(3, ((ListView) all.findViewById(R.id.listView1)).getAdapter().getCount());
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// Lays out the rows so they can be read as the list's children.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		// Newest DATE first: the later music video is row 0.
		assertEquals("New song", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText());
		assertEquals("Old song", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText());
		ImageView thumbnail = (ImageView) list.getChildAt(0).findViewById(R.id.image);
		// Polls up to 100 times 50 ms apart, idling the main looper each time so the handler's
		// post that sets the bitmap runs.
		for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 32 is the width of the image the server sends, so the downloaded bitmap is what the view
		// holds.
		assertEquals(32, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
		// The server does not know "old" and answers 404, the load returns null and the view stays
		// cleared.
		assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable());

		shadowOf(list).performItemClick(1);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), AppHost.screen(play));
		assertEquals("old", play.getStringExtra("videoid"));
		assertEquals("Old song", play.getStringExtra("title"));
		// A list screen started with no "category" extra is built and destroyed; the test passes
		// only if neither step throws.
		Robolectric.buildActivity(MainActivity.class, new Intent("reboot.tech.viraltube.MY")).setup().destroy();
	}

	@Test
	public void timeTabsListVideosByDate() throws Exception {
		// Etc/GMT+12 is twelve hours behind UTC; daysAgo follows the default zone, so all the
		// stored dates belong to that zone's calendar.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
		TodayFragment now = new TodayFragment();
		// One video each for today, yesterday, three days and twenty days back, each date from
		// daysAgo plus a time.
		store("t", "Today", "news", now.daysAgo(0) + " 08:00:00", "y", "Yesterday", "news",
				now.daysAgo(1) + " 23:00:00", "w", "Three days", "talk",
				now.daysAgo(3) + " 12:00:00", "o", "Twenty days", "music",
				now.daysAgo(20) + " 12:00:00");
		// Expected titles by tab index: 0 today, 1 yesterday, 2 the week, which leaves out the
		// twenty-day video and lists newest first.
		List<List<String>> tabs = Arrays.asList(Arrays.asList("Today"), Arrays.asList("Yesterday"),
				Arrays.asList("Today", "Yesterday", "Three days"));
		Activity screen = null;
		// Tabs are opened from last to first, so the screen kept at the end shows tab 0, the Today
		// list.
		for (int tab = 2; tab >= 0; tab--) {
			screen = AppHost.open(new Intent("reboot.tech.viraltube.TIME").putExtra("tab", tab));
			ListFragment shown = (ListFragment) screen.getFragmentManager().findFragmentById(R.id.fragment_container);
			assertEquals(tabs.get(tab), titles(shown.getListAdapter()));
			// The "tab" extra chooses the selected tab.
			assertEquals(tab, screen.getActionBar().getSelectedNavigationIndex());
		}
		ListFragment today = (ListFragment) screen.getFragmentManager().findFragmentById(R.id.fragment_container);
		// Midnight passes before the tap: 26 hours on, it is the next day or the one after.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
		// The tap still opens the video shown, so the click reads the rows loaded earlier rather
		// than querying again for the new date.
		shadowOf(today.getListView()).performItemClick(0);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), AppHost.screen(play));
		assertEquals("t", play.getStringExtra("videoid"));
		assertEquals("Today", play.getStringExtra("title"));
	}

	@Test
	public void playerKeepsFavorites() throws Exception {
		// Starts the player as the lists do, with "videoid" and "title" extras.
		Activity first = AppHost.open(new Intent("reboot.tech.viraltube.VID").putExtra("videoid", "a1")
				.putExtra("title", "First"));
		assertEquals("First", ((TextView) first.findViewById(R.id.txttitle)).getText());
		assertEquals("http://www.youtube.com/embed/a1",
				shadowOf((WebView) first.findViewById(R.id.webView1)).getLastLoadedUrl());
		Button add = (Button) first.findViewById(R.id.btnfav);
		assertEquals("Add to Favorites", add.getText());
		add.performClick();
		assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
		// One second apart, the two FAVDATE values differ, which fixes the favorites order below:
		// the newer Second before First.
		Thread.sleep(1000);
		AppHost.open(new Intent("reboot.tech.viraltube.VID").putExtra("videoid", "b2").putExtra("title", "Second"))
				.findViewById(R.id.btnfav).performClick();

		ListActivity favorites = (ListActivity) AppHost.open(new Intent("reboot.tech.viraltube.FAV"));
		assertEquals(Arrays.asList("Second", "First"), titles(favorites.getListAdapter()));
		// Tapping row 1, First, closes the list and starts the player with fav true.
		shadowOf(favorites.getListView()).performItemClick(1);
		assertTrue(favorites.isFinishing());
		Intent play = shadowOf(favorites).getNextStartedActivity();
		assertTrue(play.getBooleanExtra("fav", false));
		assertEquals("a1", play.getStringExtra("videoid"));

		Activity again = AppHost.open(play);
		Button remove = (Button) again.findViewById(R.id.btnfav);
		assertEquals("Remove from Favorites", remove.getText());
		// Removing deletes the row, finishes the player and starts the favorites list again, which
		// then shows only the remaining video.
		remove.performClick();
		assertEquals("Removed from Favorites", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
		favorites = (ListActivity) AppHost.open(shadowOf(again).getNextStartedActivity());
		assertEquals(Arrays.asList("Second"), titles(favorites.getListAdapter()));
	}
}
