/*
 * Matches rows whose DATE text begins with yesterday's date, so any time on that day counts.
 */
package reboot.tech.viraltube;

import android.database.Cursor;

/**
 * Lists the titles of videos whose DATE is yesterday's date on the device. A tap opens the video.
 */
public class YesterdayFragment extends TodayFragment {

	Cursor query() {
		return mydb.rawQuery("SELECT * FROM vTube WHERE DATE LIKE ? ORDER BY DATE DESC",
				new String[] { daysAgo(1) + "%" });
	}
}
