package com.evvedor.buksuwonlib0;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evvedor.buksuwonlib0.arcmenu.ArcMenu;

/**
 * Starts IbWebViewer under Robolectric from its launcher intent and prints what its screen holds:
 * mvn -q test -Dtest=StartIbWebViewer [-Dads=none]
 */
@RunWith(RobolectricTestRunner.class)
public class StartIbWebViewer {
	@Test
	public void start() throws Exception {
		IbWebViewer viewer = ViewerScreen.start(System.getProperty("ads"));
		for (Button button : ViewerScreen.buttons(viewer)) {
			System.out.println("line menu button: " + button.getText());
		}
		System.out.println("arc menu shows: " + (ViewerScreen.child(viewer, ArcMenu.class) != null));
		System.out.println("ad container shows: "
				+ (viewer.findViewById(ViewerScreen.ADS_ID).getVisibility() == View.VISIBLE));
		System.out.println("WebView loads: " + ViewerScreen.loadedUrl(viewer));
	}
}
