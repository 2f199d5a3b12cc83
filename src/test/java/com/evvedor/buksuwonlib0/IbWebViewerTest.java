package com.evvedor.buksuwonlib0;

import static com.evvedor.buksuwonlib0.ViewerScreen.buttons;
import static com.evvedor.buksuwonlib0.ViewerScreen.child;
import static com.evvedor.buksuwonlib0.ViewerScreen.idle;
import static com.evvedor.buksuwonlib0.ViewerScreen.loadedUrl;
import static com.evvedor.buksuwonlib0.ViewerScreen.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.evvedor.buksuwonlib0.arcmenu.ArcMenu;
import com.evvedor.buksuwonlib0.util.Util;

/** One test for each job of IbWebViewer, started from its launcher intent with the shipped defaults. */
@RunWith(RobolectricTestRunner.class)
public class IbWebViewerTest {
	private IbWebViewer viewer;

	/**
	 * With no ads extra the launch intent is left as the launcher builds it.
	 */
	@Before
	public void start() throws Exception {
		viewer = ViewerScreen.start(null);
	}

	static RelativeLayout.LayoutParams params(View view) {
		return (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static CharSequence message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage();
	}

	/**
	 * Dialog button effects such as new dialogs or a rebuilt screen are posted to the main looper,
	 * so idling here makes them visible to the next assertion.
	 */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** The resource id that the bitmap behind a button's top icon was decoded from. */
	static int iconResId(Button button) {
		// The icon's bitmap was made from another bitmap, which was decoded from a resource, so
		// two shadow hops are needed to reach the resource id.
		BitmapDrawable icon = (BitmapDrawable) button.getCompoundDrawables()[1];
		return shadowOf(shadowOf(icon.getBitmap()).getCreatedFromBitmap()).getCreatedFromResId();
	}

	@Test
	public void opensTheLayoutAndLoadsTheFirstEntry() {
		View lineMenu = viewer.findViewById(ViewerScreen.LINE_MENU_ID);
		View ads = viewer.findViewById(ViewerScreen.ADS_ID);
		// Defaults: line menu at the bottom, ads at the top, the web view between them, and the
		// progress spinner centred both ways.
		assertEquals(RelativeLayout.TRUE, params(lineMenu).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(RelativeLayout.TRUE, params(ads).getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(lineMenu.getId(), params(webView(viewer)).getRule(RelativeLayout.ABOVE));
		assertEquals(ads.getId(), params(webView(viewer)).getRule(RelativeLayout.BELOW));
		ProgressBar progress = child(viewer, ProgressBar.class);
		assertEquals(RelativeLayout.TRUE, params(progress).getRule(RelativeLayout.CENTER_VERTICAL));
		assertEquals(RelativeLayout.TRUE, params(progress).getRule(RelativeLayout.CENTER_HORIZONTAL));
		assertEquals("https://www.example.com", loadedUrl(viewer));
	}

	@Test
	public void lineMenuButtonsAreLabelledColouredWithIconsAndLoadTheirEntry() {
		List<String> labels = new ArrayList<String>();
		for (Button button : buttons(viewer)) {
			labels.add(button.getText().toString());
			// Every button has white text on a 0xff555555 colour background.
			assertEquals(0xffffffff, button.getCurrentTextColor());
			assertEquals(0xff555555, ((ColorDrawable) button.getBackground()).getColor());
		}
		assertEquals(Arrays.asList("Home", "News", "All menus", "Options", "Publisher"), labels);
		// News shows d2, and "All menus" shows the built-in ic_menu_all icon.
		assertEquals(R.drawable.d2, iconResId(buttons(viewer).get(1)));
		assertEquals(R.drawable.ic_menu_all, iconResId(buttons(viewer).get(2)));

		// Tapping a line button loads its entry's URL at once, with no idle needed.
		buttons(viewer).get(1).performClick();
		assertEquals("http://example.org", loadedUrl(viewer));
	}

	@Test
	public void arcMenuTogglesItsItemsInTheCornerAndRunsTheTappedOne() {
		ArcMenu arcMenu = child(viewer, ArcMenu.class);
		View toggle = arcMenu.getChildAt(0);
		// The default corner is right-bottom. The six children are the toggle and five items, and
		// the first item shows d1.
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) toggle.getLayoutParams()).gravity);
		assertEquals(6, arcMenu.getChildCount());
		assertEquals(R.drawable.d1, shadowOf(((android.widget.ImageView) arcMenu.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// Items start hidden and all become visible after one tap on the toggle.
		assertEquals(View.GONE, arcMenu.getChildAt(1).getVisibility());

		toggle.performClick();
		for (int i = 1; i < 6; i++) {
			assertEquals(View.VISIBLE, arcMenu.getChildAt(i).getVisibility());
		}
		// Tapping an item runs its entry and then hides the items again, through the wrapper set
		// in ArcMenu.addItem.
		arcMenu.getChildAt(2).performClick();
		assertEquals("http://example.org", loadedUrl(viewer));
		assertEquals(View.GONE, arcMenu.getChildAt(2).getVisibility());
	}

	@Test
	public void allEntriesListsEveryEntryButIbAllAndRunsThePickedOne() {
		buttons(viewer).get(2).performClick();
		idle();
		AlertDialog menu = latestDialog();
		assertEquals("IbWebViewer", shadowOf(menu).getTitle().toString());
		ListView list = menu.getListView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(list.getAdapter().getItem(i).toString());
		}
		// The list, titled IbWebViewer, leaves out the entry that opened it and ends with Quit.
		assertEquals(Arrays.asList("Home", "News", "Options", "Publisher", "Quit"), titles);

		// Position 4 is Quit, which opens the same quit question as the back key.
		shadowOf(list).performItemClick(4);
		idle();
		assertEquals("Do you want to quit?", message(latestDialog()).toString());
	}

	@Test
	public void optionsSavesBothPositionsRebuildsAndTheNextStartUsesThem() throws Exception {
		buttons(viewer).get(3).performClick();
		idle();
		AlertDialog options = latestDialog();
		Spinner spMenu = options.findViewById(R.id.spMenu);
		Spinner spArc = options.findViewById(R.id.spArc);
		// The spinners open on the saved or default positions, here 1 and 2. Position 0 in both
		// saves line_top and arc_left_top.
		assertEquals(1, spMenu.getSelectedItemPosition());
		assertEquals(2, spArc.getSelectedItemPosition());
		spMenu.setSelection(0);
		spArc.setSelection(0);
		idle();
		click(options, DialogInterface.BUTTON_POSITIVE);

		assertEquals("line_top", Util.GetSharedPreferences(viewer, "menu_type"));
		assertEquals("arc_left_top", Util.GetSharedPreferences(viewer, "menu_arc_position"));
		assertEquals(RelativeLayout.TRUE,
				params(viewer.findViewById(ViewerScreen.LINE_MENU_ID)).getRule(RelativeLayout.ALIGN_PARENT_TOP));

		// A second start reads the saved keys, so the line menu stays at the top and the toggle
		// moves to the left-top corner.
		IbWebViewer next = ViewerScreen.start(null);
		assertEquals(RelativeLayout.TRUE,
				params(next.findViewById(ViewerScreen.LINE_MENU_ID)).getRule(RelativeLayout.ALIGN_PARENT_TOP));
		View toggle = child(next, ArcMenu.class).getChildAt(0);
		assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) toggle.getLayoutParams()).gravity);
	}

	@Test
	public void quitAsksAndOnlyOkFinishes() {
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("Do you want to quit?", message(latestDialog()).toString());
		// Cancel leaves the activity running, and only OK on a second back press finishes it.
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(viewer.isFinishing());

		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void publisherShowsThePublishersDetails() {
		// Button 4 is Publisher, whose dialog shows the publisher_info string.
		buttons(viewer).get(4).performClick();
		idle();
		assertEquals("Publisher", shadowOf(latestDialog()).getTitle().toString());
		assertEquals(viewer.getString(R.string.publisher_info), message(latestDialog()).toString());
	}

	@Test
	public void aBuiltInFirstEntryStartsBlankAndRunsThatBuiltInLater() {
		// With a built-in first entry there is no URL to load, so the page starts as about:blank.
		ViewerScreen.ConfiguredViewer.strings.put(R.string.menu_name, "ib_publisher,Home");
		try {
			IbWebViewer configured = ViewerScreen.start(ViewerScreen.ConfiguredViewer.class, null);
			assertEquals("about:blank", loadedUrl(configured));
			// No dialog is shown at once. It appears only after 300 ms of main-looper time.
			assertNull(latestDialog());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals("Publisher", shadowOf(latestDialog()).getTitle().toString());
		} finally {
			// This class has no @After, so the static map is cleared here even if an assertion
			// fails.
			ViewerScreen.ConfiguredViewer.strings.clear();
		}
	}

	/** A JsResult whose answer the test can read. */
	static class Answer implements JsResult.ResultReceiver {
		/**
		 * confirmed stays null until the JsResult is answered, and then holds true for confirm and
		 * false for cancel.
		 */
		Boolean confirmed;
		/**
		 * The result reports to this receiver, so the test reads the answer without a real
		 * WebView.
		 */
		final JsResult result = new JsResult(this);

		@Override
		public void onJsResultComplete(JsResult result) {
			confirmed = result.getResult();
		}
	}

	@Test
	public void alertIsAToastAndConfirmAsksTheUser() {
		WebView webView = webView(viewer);
		Answer alert = new Answer();
		shadowOf(webView).getWebChromeClient().onJsAlert(webView, "http://example.org", "hello", alert.result);
		// An alert becomes a toast and is confirmed right away, with no dialog and no idle.
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Boolean.TRUE, alert.confirmed);

		Answer confirm = new Answer();
		shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "http://example.org", "sure?", confirm.result);
		idle();
		assertEquals("sure?", message(latestDialog()).toString());
		// A confirm waits on the user: there is no answer until a button is pressed.
		assertNull(confirm.confirmed);
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Boolean.TRUE, confirm.confirmed);
	}

	@Test
	public void linksOpenTheirAppsOrLoadInTheWebView() {
		WebView webView = webView(viewer);
		android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();

		// Video links (.mp4, .wmv) open an ACTION_VIEW intent typed video/ plus the extension, and
		// shouldOverrideUrlLoading returns true.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.org/a.mp4"));
		Intent video = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/mp4", video.getType());
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.org/a.wmv"));
		assertEquals("video/wmv", shadowOf(viewer).getNextStartedActivity().getType());

		// A tel: link is handed to ACTION_VIEW with the same URI as data.
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0123"));
		Intent call = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:0123", call.getDataString());

		// A mailto: link becomes an ACTION_SEND, wrapped in a chooser, with the address in
		// EXTRA_EMAIL.
		assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:me@example.org"));
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("me@example.org", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// An ordinary http page stays in the WebView and starts no activity.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.org/page"));
		assertNull(shadowOf(viewer).getNextStartedActivity());

		// With no app for it, a video is left to the WebView and a call changes nothing.
		shadowOf(viewer.getApplication()).checkActivities(true);
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.org/b.mp4"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0123"));
	}

	@Test
	public void loadErrorBlanksThePageAndQuitFinishes() {
		WebView webView = webView(viewer);
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "failed", "https://www.example.com");
		idle();
		// The failed page is replaced with an empty HTML body before the error dialog asks what to
		// do.
		assertEquals("<html><body></body></html>", shadowOf(webView).getLastLoadData().data);
		assertEquals("The page could not be loaded.", message(latestDialog()).toString());

		// The positive button quits: the task goes to the back and the activity finishes.
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(viewer).isTaskMovedToBack());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void optionsMenuAndBackKeyDriveTheWebView() {
		Menu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		// The options menu holds four items: refresh, back, forward and the entry list.
		assertEquals(4, menu.size());
		WebView webView = webView(viewer);

		viewer.onOptionsItemSelected(menu.findItem(R.id.option_refresh));
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		// Two history entries give the back and forward paths a page to move to.
		shadowOf(webView).pushEntryToHistory("https://www.example.com");
		shadowOf(webView).pushEntryToHistory("http://example.org");
		viewer.onOptionsItemSelected(menu.findItem(R.id.option_back));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		viewer.onOptionsItemSelected(menu.findItem(R.id.option_forward));
		assertEquals(1, shadowOf(webView).getGoForwardInvocations());
		// With history to go back to, the back key calls goBack a second time instead of asking to
		// quit, so no dialog follows.
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowOf(webView).getGoBackInvocations());
		idle();
		assertNull(latestDialog());

		// The menu item opens the same entry list, titled IbWebViewer, as the "All menus" button.
		viewer.onOptionsItemSelected(menu.findItem(R.id.option_menu));
		idle();
		assertEquals("IbWebViewer", shadowOf(latestDialog()).getTitle().toString());
	}

	@Test
	public void progressShowsTheSpinnerAndBindsTheAdsAtTheEnd() throws Exception {
		WebView webView = webView(viewer);
		ProgressBar progress = child(viewer, ProgressBar.class);
		ViewGroup ads = viewer.findViewById(ViewerScreen.ADS_ID);
		// Halfway through, the spinner shows and the ad container is still empty.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(0, ads.getChildCount());
		// At 100 the spinner hides and one ad view is bound into the container, which is shown.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(1, ads.getChildCount());
		assertEquals(View.VISIBLE, ads.getVisibility());

		// Starting with the ads extra set to none leaves the ad container GONE.
		IbWebViewer noAds = ViewerScreen.start("none");
		assertEquals(View.GONE, noAds.findViewById(ViewerScreen.ADS_ID).getVisibility());
	}
}
