package com.evvedor.buksuwonlib0;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts IbWebViewer the way the launcher does and finds the parts of its screen. */
final class ViewerScreen {
	static final int LINE_MENU_ID = 100001;
	static final int ADS_ID = 100002;

	private ViewerScreen() {
	}

	/** IbWebViewer with some string resources replaced, for configurations that the defaults lack. */
	public static class ConfiguredViewer extends IbWebViewer {
		static final Map<Integer, String> strings = new HashMap<Integer, String>();
		private Resources resources;

		@Override
		public Resources getResources() {
			if (resources == null) {
				Resources base = super.getResources();
				resources = new Resources(getClassLoader()) {
					@Override
					public String getString(int id) {
						return strings.containsKey(id) ? strings.get(id) : super.getString(id);
					}
				};
				resources.setImpl(base.getImpl());
			}
			return resources;
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher's MAIN intent for this package, with the "ads" extra when it is not null. */
	static Intent launchIntent(String ads) {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (ads != null) {
			intent.putExtra("ads", ads);
		}
		return intent;
	}

	static IbWebViewer start(String ads) throws ClassNotFoundException {
		return start(Class.forName(launchIntent(null).getComponent().getClassName()).asSubclass(IbWebViewer.class), ads);
	}

	static <T extends Activity> T start(Class<T> activityClass, String ads) {
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, launchIntent(ads)).setup();
		idle();
		return controller.get();
	}

	static ViewGroup root(Activity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The first child of the screen's root of that type, or null. */
	static <T extends View> T child(Activity activity, Class<T> type) {
		ViewGroup root = root(activity);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (type.isInstance(root.getChildAt(i))) {
				return type.cast(root.getChildAt(i));
			}
		}
		return null;
	}

	static WebView webView(Activity activity) {
		return child(activity, WebView.class);
	}

	static String loadedUrl(Activity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	/** The line menu's buttons; empty when the line menu is not on the screen. */
	static List<Button> buttons(Activity activity) {
		List<Button> buttons = new ArrayList<Button>();
		LinearLayout lineMenu = activity.findViewById(LINE_MENU_ID);
		for (int i = 0; lineMenu != null && i < lineMenu.getChildCount(); i++) {
			buttons.add((Button) lineMenu.getChildAt(i));
		}
		return buttons;
	}
}
