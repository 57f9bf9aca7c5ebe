/*
 * Runs the launch path on Robolectric and prints the register screen's text, and gives the other
 * tests their shared steps. install prepares a first-run data folder and starts the local backend,
 * with the JVM's HTTP routed to it; open turns an intent into an activity class through the
 * package manager and builds it fully; next polls for the activity a screen starts, because the
 * splash starts the next screen only after a delay.
 */
package reboot.tech.viraltube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its Android host here. It makes the app's data folder as an
 * install would, starts the backend stand-in with the proxy setting pointed at it, launches the
 * manifest's MAIN/LAUNCHER activity, lets the splash's second pass, follows it to the register
 * screen and prints what that screen shows. The tests use its host steps too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	/** Makes the data folder, without a database, and starts a backend stand-in for the app's URLs. */
	static BackendServer install() throws Exception {
		new File("/data/data/reboot.tech.viraltube").mkdirs();
		// Deleting the database file gives each caller a first-run state; the folder itself stays.
		new File("/data/data/reboot.tech.viraltube/Viral.db").delete();
		// Port 0 asks for any free port; port() reports the one actually bound.
		BackendServer backend = new BackendServer(0, new File("stubs/videos.tsv"));
		// The app's URLs name other hosts; with these properties HttpURLConnection sends every
		// plain HTTP request to the local server, which routes by path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		return backend;
	}

	/** The class of the screen that the package manager resolves for the intent, as Android does. */
	static String screen(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// info is null when nothing matches the intent, and this line then throws
		// NullPointerException.
		return info.activityInfo.name;
	}

	/** Starts the screen for the intent. */
	static Activity open(Intent intent) throws Exception {
		// setup() runs create, start, post-create, resume and visible, so the screen is fully
		// shown when returned.
		return Robolectric.buildActivity(Class.forName(screen(intent)).asSubclass(Activity.class), intent).setup().get();
	}

	/** Waits up to ten seconds for the activity to start another, and returns that intent. */
	static Intent next(Activity from) throws InterruptedException {
		// Up to 100 checks 100 ms apart; peek leaves the intent queued, and get then removes and
		// returns it, or null if none came in time.
		for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++)
			Thread.sleep(100);
		return shadowOf(from).getNextStartedActivity();
	}

	static void print(View view) {
		// Only text views that are shown are printed; an empty one prints its hint in brackets.
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println(view.getClass().getSimpleName() + ": "
					+ (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		// Walks the view tree depth first, so lines come out in layout order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	@Test
	public void start() throws Exception {
		install();
		Activity splash = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		System.out.println("Launched " + splash.getClass().getSimpleName());
		Activity register = open(next(splash));
		System.out.println("Opened " + register.getClass().getSimpleName() + ", which shows:");
		print(register.getWindow().getDecorView());
	}
}
