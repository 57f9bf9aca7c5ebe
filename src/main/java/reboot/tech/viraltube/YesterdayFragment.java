package reboot.tech.viraltube;

import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lists the titles of videos whose DATE is yesterday's date on the device. A tap opens the video.
 */
public class YesterdayFragment extends TodayFragment {

	/** yyyy-MM-dd of the day that lies the given number of days before today. */
	static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	Cursor query() {
		return mydb.rawQuery("SELECT * FROM vTube WHERE DATE LIKE ? ORDER BY DATE DESC",
				new String[] { daysAgo(1) + "%" });
	}
}
