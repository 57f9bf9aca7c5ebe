/*
 * Settings screen whose single checkbox mirrors the "noti" boolean in the private "noti"
 * preferences file, shown as checked when the key is unset. Each click writes the checkbox's new
 * state back at once, and the up button closes the screen.
 */
package reboot.tech.viraltube;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

public class NotificationActivity extends Activity{
	private ActionBar actionBar;
	SharedPreferences notification;
	CheckBox c;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		
		c = (CheckBox)findViewById(R.id.checkBox1);
		
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#29527A")));
		actionBar.setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent))); 

		// Same file and key that RegisterActivity sets to true when the user registers.
		notification = getSharedPreferences("noti",MODE_PRIVATE);
		c.setChecked(notification.getBoolean("noti", true));
		
		c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notification = getSharedPreferences("noti",MODE_PRIVATE);
				SharedPreferences.Editor noti = notification.edit();
				// The click listener runs after the checkbox has toggled, so isChecked reports the
				// new state.
				if(c.isChecked())
					noti.putBoolean("noti", true);
				else
					noti.putBoolean("noti", false);
				// commit writes synchronously, so the value is stored before the handler returns.
				noti.commit();
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
}
}
