/*
 * Narrows the shared date list to one query: rows whose DATE text sorts at or after the date seven
 * days back.
 */
package reboot.tech.viraltube;

import android.database.Cursor;

/**
 * Lists the titles of videos whose DATE is on or after the date seven days ago. A tap opens the
 * video.
 */
public class WeekFragment extends TodayFragment {

	Cursor query() {
		return mydb.rawQuery("SELECT * FROM vTube WHERE DATE >= ? ORDER BY DATE DESC",
				new String[] { daysAgo(7) });
	}
}
