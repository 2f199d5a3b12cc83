/*
 * Stand-in for the Adlib ad SDK, which no registry serves: a plain view group that holds the
 * placeholder banner of AdlibActivity.bindAdsContainer.
 */
package com.mocoplex.adlib;

import android.content.Context;
import android.widget.FrameLayout;

public class AdlibAdViewContainer extends FrameLayout {
	/** The flag is the SDK's own option; the stand-in has no use for it. */
	public AdlibAdViewContainer(Context context, boolean flag) {
		super(context);
	}
}
