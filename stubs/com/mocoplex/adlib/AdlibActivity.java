/*
 * Stand-in for the Adlib ad SDK, which no registry serves. It shows no ads: it only marks where
 * the ad goes.
 */
package com.mocoplex.adlib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdlibActivity extends Activity {
	/** Shows one plain "AD" placeholder banner in the container, only once however often called. */
	public void bindAdsContainer(AdlibAdViewContainer container) {
		if (container.getChildCount() > 0) {
			return;
		}
		TextView banner = new TextView(this);
		banner.setText("AD");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
		container.addView(banner);
	}
}
