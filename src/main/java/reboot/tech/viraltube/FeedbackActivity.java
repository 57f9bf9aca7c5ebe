/*
 * Collects a name and a message, joins them into one mail body and hands it to an email app
 * through a chooser, with a fixed recipient and subject. The input fields are cleared once the
 * chooser has been started.
 */
package reboot.tech.viraltube;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class FeedbackActivity extends Activity {

	String mail;
	EditText e1;
	EditText e2;
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		e1 = (EditText) findViewById(R.id.editText1);

		actionBar = getActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#29527A")));
		actionBar.setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		e2 = (EditText) findViewById(R.id.editText2);
		Button sendBtn = (Button) findViewById(R.id.btnfeed);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The mail field carries the body to sendEmail, so it must be set before that
				// call; name "A" and message "hi" give "Name: A\nMessage: hi".
				mail = "Name: " + e1.getText().toString() + "\nMessage: "
						+ e2.getText().toString();

				sendEmail();
				// Shown once the chooser has started, before the user has actually sent anything.
				Toast.makeText(getApplicationContext(), "Feedback Sent",
						Toast.LENGTH_SHORT).show();
				e1.setText("");
				e2.setText("");
			}
		});

	}

	protected void sendEmail() {
		String[] TO = { "feedback@mail.example" };
		Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		// The rfc822 type limits the chooser to apps that handle mail; setType also clears the
		// mailto: data set in the constructor.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "ViralTube Feedback");
		emailIntent.putExtra(Intent.EXTRA_TEXT, mail);

		try {
			startActivity(Intent.createChooser(emailIntent,
					"Choose an email client from..."));

		} catch (ActivityNotFoundException ex) {
			// Reached only when no app can take the send intent, so nothing is sent.
			Toast.makeText(this, "No email client installed.", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow only closes this screen; any other item goes to the superclass.
		case android.R.id.home:
			finish();
			return (true);
		}
		return (super.onOptionsItemSelected(item));
	}

}
