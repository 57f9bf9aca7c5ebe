/*
 * Full-screen splash that plays a frame animation, waits about one second on a separate thread,
 * then opens the registration screen by intent action and finishes itself.
 */
package reboot.tech.viraltube;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity {
	ImageView i1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// A window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_splash); 

		i1 = (ImageView)findViewById(R.id.imgload);
		i1.setBackgroundResource(R.drawable.star_anim);
		// The cast requires star_anim to be a frame animation drawable.
		AnimationDrawable frameAnimation = (AnimationDrawable) i1.getBackground();
		frameAnimation.start();

		Thread timer = new Thread(){
			public void run(){
				try{
					sleep(1000);
				}catch (InterruptedException e) {		
					e.printStackTrace();
				}
				finally{
					Intent openLogin = new Intent("reboot.tech.viraltube.REGISTER");
					startActivity(openLogin);
					finish();
				}
			}
		};
		timer.start();
	}
}
