/*
 * Opens the category, feedback and notification-setting screens by their intent actions and checks
 * where each tap leads. Started activities are only read from each screen's shadow, not launched,
 * and AppHost.screen resolves their intents to class names the way the package manager would.
 */
package reboot.tech.viraltube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** JOBS.md 3, 8 and 9: the categories, feedback and notification setting screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void categoryRowsAndMenuOpenTheirScreens() throws Exception {
		Activity screen = AppHost.open(new Intent("reboot.tech.viraltube.CATEGORY"));
		// rows and categories are parallel arrays: the row at index i must send the category at
		// the same index.
		int[] rows = { R.id.tball, R.id.tbpop, R.id.tbmus, R.id.tbcom, R.id.tbnew, R.id.tbtra, R.id.tbtalks };
		String[] categories = { "all", "popular", "music", "comedy", "news", "trailer", "talk" };
		for (int i = 0; i < rows.length; i++) {
			screen.findViewById(rows[i]).performClick();
			Intent opened = shadowOf(screen).getNextStartedActivity();
			// Every category row opens the same list screen, with the choice carried in the
			// "category" extra.
			assertEquals(MainActivity.class.getName(), AppHost.screen(opened));
			assertEquals(categories[i], opened.getStringExtra("category"));
		}
		// Menu ids and the screen each one opens, paired by index.
		int[] items = { R.id.form1, R.id.form2, R.id.form3, R.id.api14_refresh_view };
		Class<?>[] screens = { FavoritesActivity.class, TimeActivity.class, FeedbackActivity.class,
				NotificationActivity.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(screen).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), AppHost.screen(shadowOf(screen).getNextStartedActivity()));
		}
		// A first back press only warns with a toast and leaves the screen open.
		screen.onBackPressed();
		assertEquals("Press again to Exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void feedbackGoesToAnEmailChooser() throws Exception {
		Activity screen = AppHost.open(new Intent("reboot.tech.viraltube.YOUTUBE"));
		EditText name = (EditText) screen.findViewById(R.id.editText1);
		EditText message = (EditText) screen.findViewById(R.id.editText2);
		name.setText("Ann");
		message.setText("Great videos");
		screen.findViewById(R.id.btnfeed).performClick();
		// The started intent is a chooser; the email intent travels in its EXTRA_INTENT extra.
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("ViralTube Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is "Name: " and the name, a newline, then "Message: " and the message.
		assertEquals("Name: Ann\nMessage: Great videos", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Feedback Sent", ShadowToast.getTextOfLatestToast());
		// Both fields are emptied after sending.
		assertEquals("", name.getText().toString());
		assertEquals("", message.getText().toString());

		// With this on, starting an intent that nothing resolves throws, as on a device without a
		// mail app; the screen catches that and shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen.findViewById(R.id.btnfeed).performClick();
		assertTrue(ShadowToast.showedToast("No email client installed."));
	}

	@Test
	public void notificationBoxShowsAndStoresTheFlag() throws Exception {
		SharedPreferences noti = RuntimeEnvironment.getApplication().getSharedPreferences("noti", 0);
		// Forced false first, so the box has to start unchecked for the next check to pass.
		noti.edit().putBoolean("noti", false).commit();
		CheckBox box = (CheckBox) AppHost.open(new Intent("reboot.tech.viraltube.SETTING")).findViewById(R.id.checkBox1);
		assertFalse(box.isChecked());
		// Each click writes the box's new state to the "noti" preference at once.
		box.performClick();
		assertTrue(noti.getBoolean("noti", false));
		box.performClick();
		assertFalse(noti.getBoolean("noti", true));
	}
}
