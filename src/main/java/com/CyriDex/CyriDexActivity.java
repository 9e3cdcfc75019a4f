package com.CyriDex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * This is the first Activity to be shown when the application is launched. This
 * activity is to give the splash look to the application by using some designed
 * image. This activity will launch the home activity after the splash task is
 * completed.
 */
public class CyriDexActivity extends Activity {

	protected boolean _active = true;
	/**
	 * Checked in 100 ms steps, so 5000 ms means 50 sleeps before moving on.
	 */
	protected int _splashTime = 5000; // time to display the image in ms
	LinearLayout splashImageLayout;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Swaps the splash image when the device rotates so it matches the new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			splashImageLayout.setBackgroundResource(R.drawable.splash_page);
		} else {
			splashImageLayout.setBackgroundResource(R.drawable.splash_landscape);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.flash_screen_page);
		splashImageLayout = findViewById(R.id.splashLayout);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			splashImageLayout.setBackgroundResource(R.drawable.splash_page);
		} else {
			splashImageLayout.setBackgroundResource(R.drawable.splash_landscape);
		}
		/*
		 * Task to be performed to display the splash screen for few seconds and
		 * thereafter launch the home screen home page
		 */
		Thread splashTread = new Thread() {

			@Override
			public void run() {
				try {
					int waited = 0;
					while (_active && (waited < _splashTime)) {
						sleep(100);
						// If _active is cleared during a sleep, that step is not counted and the
						// loop ends on the next check.
						if (_active) {
							waited += 100;
						}
					}

				} catch (InterruptedException e) {
					// do nothing
				} finally {

					// Placed in finally so the next screen opens even if the sleep is interrupted.
					finish();
					startActivity(new Intent(CyriDexActivity.this,
							TestHTML5WebView.class));

				}
			}
		};

		/*** For Starting the splash *****/
		splashTread.start();

	}

}
