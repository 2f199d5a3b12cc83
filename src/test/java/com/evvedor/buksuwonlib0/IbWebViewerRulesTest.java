/*
 * Robolectric tests for the rules behind the viewer's jobs: saved positions, refused options, URL
 * schemes, retry after a load error, confirm cancellation, icon fallbacks, bitmap sampling and arc
 * placement. Each case starts the viewer through ViewerScreen, after saving positions with Util or
 * putting replaced strings into ViewerScreen.ConfiguredViewer.strings, and then reads layout
 * rules, dialogs, toasts and shadow state. The helpers imported from IbWebViewerTest (params,
 * click, latestDialog, iconResId) do the reading, and click idles the main looper so that the
 * effects of a dialog button are in place before the assertions.
 */
package com.evvedor.buksuwonlib0;

import static com.evvedor.buksuwonlib0.IbWebViewerTest.click;
import static com.evvedor.buksuwonlib0.IbWebViewerTest.iconResId;
import static com.evvedor.buksuwonlib0.IbWebViewerTest.latestDialog;
import static com.evvedor.buksuwonlib0.IbWebViewerTest.params;
import static com.evvedor.buksuwonlib0.ViewerScreen.buttons;
import static com.evvedor.buksuwonlib0.ViewerScreen.child;
import static com.evvedor.buksuwonlib0.ViewerScreen.idle;
import static com.evvedor.buksuwonlib0.ViewerScreen.loadedUrl;
import static com.evvedor.buksuwonlib0.ViewerScreen.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.evvedor.buksuwonlib0.arcmenu.ArcMenu;
import com.evvedor.buksuwonlib0.util.Util;

/** The rules, branches and error paths that the jobs of IbWebViewer rest on. */
@RunWith(RobolectricTestRunner.class)
public class IbWebViewerRulesTest {
	/**
	 * ConfiguredViewer.strings is a static map that outlives a test, so it is cleared after each
	 * test to keep replaced strings from reaching later starts.
	 */
	@After
	public void resetConfiguration() {
		ViewerScreen.ConfiguredViewer.strings.clear();
	}

	/** Starts the viewer with saved positions, which override the resource defaults. */
	private static IbWebViewer startWith(String menuType, String arcPosition) throws Exception {
		// Both keys are committed before the start, so the first screen the viewer builds already
		// uses these positions.
		Util.SetSharedPreferences(RuntimeEnvironment.getApplication(), "menu_type", menuType);
		Util.SetSharedPreferences(RuntimeEnvironment.getApplication(), "menu_arc_position", arcPosition);
		return ViewerScreen.start(null);
	}

	/**
	 * For an alignment verb this returns RelativeLayout.TRUE, for BELOW and ABOVE the anchor's
	 * view id, and 0 when the rule is unset.
	 */
	private static int rule(View view, int verb) {
		return params(view).getRule(verb);
	}

	@Test
	public void savedPositionsPlaceTheMenusTheAdsAndTheWebView() throws Exception {
		IbWebViewer top = startWith("line_top", "arc_left_top");
		View lineMenu = top.findViewById(ViewerScreen.LINE_MENU_ID);
		View ads = top.findViewById(ViewerScreen.ADS_ID);
		assertEquals(RelativeLayout.TRUE, rule(lineMenu, RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(RelativeLayout.TRUE, rule(ads, RelativeLayout.ALIGN_PARENT_BOTTOM));
		// With a line menu at the top, the web view and the arc menu both fill the band between
		// the line menu and the ads at the bottom.
		for (View between : new View[] {webView(top), child(top, ArcMenu.class)}) {
			assertEquals(lineMenu.getId(), rule(between, RelativeLayout.BELOW));
			assertEquals(ads.getId(), rule(between, RelativeLayout.ABOVE));
		}

		// With no line menu the ads take the edge away from the arc's corner: the bottom for this
		// top corner, the top for the bottom corner checked next. The web view is then anchored to
		// the ads.
		IbWebViewer noneArcTop = startWith("none", "arc_left_top");
		assertNull(noneArcTop.findViewById(ViewerScreen.LINE_MENU_ID));
		assertEquals(RelativeLayout.TRUE, rule(noneArcTop.findViewById(ViewerScreen.ADS_ID), RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(ViewerScreen.ADS_ID, rule(webView(noneArcTop), RelativeLayout.ABOVE));

		IbWebViewer noneArcBottom = startWith("none", "arc_right_bottom");
		assertEquals(RelativeLayout.TRUE, rule(noneArcBottom.findViewById(ViewerScreen.ADS_ID), RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(ViewerScreen.ADS_ID, rule(webView(noneArcBottom), RelativeLayout.BELOW));

		// With no arc there is no ArcMenu child, while the bottom line menu still holds its five
		// buttons.
		IbWebViewer noArc = startWith("line_bottom", "none");
		assertNull(child(noArc, ArcMenu.class));
		assertEquals(5, buttons(noArc).size());
	}

	@Test
	public void optionsRefuseBothNoneAndCancelChangesNothing() throws Exception {
		IbWebViewer viewer = ViewerScreen.start(null);
		ViewGroup root = ViewerScreen.root(viewer);
		// Both buttons are tried, and each round opens a new options dialog with the same
		// selections.
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			viewer.DisplayOption();
			idle();
			AlertDialog options = latestDialog();
			((Spinner) options.findViewById(R.id.spMenu)).setSelection(2);
			((Spinner) options.findViewById(R.id.spArc)).setSelection(4);
			// Positions 2 and 4, which the test's name calls none for both spinners, are set, and
			// idling lets the selection events run before the button is clicked.
			idle();
			click(options, button);
		}
		// After both rounds the latest toast is the refusal text, neither key was saved, and the
		// root view is the same instance, so the screen was not rebuilt. The null checks rest on
		// each test starting with fresh preferences.
		assertEquals(viewer.getString(R.string.ibwebviewer_alert_message3), ShadowToast.getTextOfLatestToast());
		assertNull(Util.GetSharedPreferences(viewer, "menu_type"));
		assertNull(Util.GetSharedPreferences(viewer, "menu_arc_position"));
		assertSame(root, ViewerScreen.root(viewer));
	}

	@Test
	public void loadUrlAddsHttpOnlyWithoutAScheme() throws Exception {
		IbWebViewer viewer = ViewerScreen.start(null);
		viewer.LoadUrl("example.org/a");
		assertEquals("http://example.org/a", loadedUrl(viewer));
		viewer.LoadUrl("https://example.org/b");
		assertEquals("https://example.org/b", loadedUrl(viewer));
	}

	@Test
	public void errorRetryRebuildsTheScreenAndLoadsTheFirstEntryAgain() throws Exception {
		IbWebViewer viewer = ViewerScreen.start(null);
		ViewGroup root = ViewerScreen.root(viewer);
		// News is loaded first, so the test can tell that the retry goes back to the first entry
		// and not to the page that failed.
		buttons(viewer).get(1).performClick();
		WebView webView = webView(viewer);
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "failed", "http://example.org");
		idle();
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertNotSame(root, ViewerScreen.root(viewer));
		assertEquals("https://www.example.com", loadedUrl(viewer));
		assertFalse(viewer.isFinishing());
	}

	@Test
	public void confirmIsCancelledByCancelAndByBack() throws Exception {
		IbWebViewer viewer = ViewerScreen.start(null);
		WebView webView = webView(viewer);
		for (boolean back : new boolean[] {false, true}) {
			IbWebViewerTest.Answer answer = new IbWebViewerTest.Answer();
			shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "http://example.org", "sure?", answer.result);
			idle();
			if (back) {
				// cancel() takes the dialog's OnCancelListener path, the same path the back key
				// takes, so both rounds must end with the result cancelled.
				latestDialog().cancel();
				idle();
			} else {
				click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
			}
			assertTrue(shadowOf(answer.result).wasCancelled());
		}
	}

	@Test
	public void lineMenuIconsFollowTheGeneralEntries() throws Exception {
		// An empty icon list leaves the first button with no top drawable and a minimum height of
		// 48 dp.
		ViewerScreen.ConfiguredViewer.strings.put(R.string.menu_icon, "");
		Button plain = buttons(ViewerScreen.start(ViewerScreen.ConfiguredViewer.class, null)).get(0);
		assertEquals(Util.GetPx(plain.getContext(), 48), plain.getMinHeight());
		assertNull(plain.getCompoundDrawables()[1]);

		// The map keeps this value for the later starts in this test. An empty first icon name
		// gives menu_empty, read straight from the drawable and not through iconResId's bitmap
		// chain.
		ViewerScreen.ConfiguredViewer.strings.put(R.string.menu_icon, ",d2");
		Button empty = buttons(ViewerScreen.start(ViewerScreen.ConfiguredViewer.class, null)).get(0);
		assertEquals(R.drawable.menu_empty, shadowOf(empty.getCompoundDrawables()[1]).getCreatedFromResId());

		// A built-in entry name like ib_finish gets its own icon, ic_menu_finish, whatever the
		// icon list holds.
		ViewerScreen.ConfiguredViewer.strings.put(R.string.menu_name, "ib_option,ib_finish");
		Button builtIn = buttons(ViewerScreen.start(ViewerScreen.ConfiguredViewer.class, null)).get(1);
		assertEquals(R.drawable.ic_menu_finish, iconResId(builtIn));

		// With three names and the icons d1, d2 and d3, the third button still ends up showing
		// menu_empty.
		ViewerScreen.ConfiguredViewer.strings.put(R.string.menu_name, "Home,News,Third");
		ViewerScreen.ConfiguredViewer.strings.put(R.string.menu_icon, "d1,d2,d3");
		Button missing = buttons(ViewerScreen.start(ViewerScreen.ConfiguredViewer.class, null)).get(2);
		assertEquals(R.drawable.menu_empty, iconResId(missing));
	}

	@Test
	public void iconsAreSampledDownWhileTheyStayAtLeastTheRequestedSize() {
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		// Worked numbers with d1 48 px wide, as the second call shows: for 20×20, 48/2 = 24 ≥ 20
		// gives a sample of 2, then 48/4 = 12 < 20 stops it, so the width is 24. For a width of
		// 25, 48/2 = 24 < 25 already, so the sample stays 1 and the width stays 48.
		Bitmap half = Util.decodeSampledBitmapFromResource(res, R.drawable.d1, 20, 20);
		assertEquals(24, half.getWidth());
		assertEquals(48, Util.decodeSampledBitmapFromResource(res, R.drawable.d1, 25, 20).getWidth());
	}

	@Test
	public void arcItemsSpreadTowardTheInsideAndOtherTouchesPassThrough() throws Exception {
		IbWebViewer viewer = startWith("line_bottom", "arc_left_top");
		ArcMenu arcMenu = child(viewer, ArcMenu.class);
		// Child 0 is the toggle, and children 1 and 5 are the first and last of the five items.
		FrameLayout.LayoutParams first = (FrameLayout.LayoutParams) arcMenu.getChildAt(1).getLayoutParams();
		FrameLayout.LayoutParams last = (FrameLayout.LayoutParams) arcMenu.getChildAt(5).getLayoutParams();
		// At density 1 the first item's angle is 0, giving left 8 + 110 = 118 and top 8. The last
		// item's angle is 90°, which flips them, and a left-top corner sets no right or bottom
		// margins.
		assertTrue(first.leftMargin > first.topMargin);
		assertTrue(last.topMargin > last.leftMargin);
		assertEquals(0, first.rightMargin + first.bottomMargin + last.rightMargin + last.bottomMargin);

		// The items are opened, so the test shows that visible items still do not catch a touch
		// outside themselves.
		arcMenu.getChildAt(0).performClick();
		long now = SystemClock.uptimeMillis();
		// The bottom-right corner holds no child for a left-top menu, and the group has no click
		// listener of its own, so the touch is not consumed.
		MotionEvent outside = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				arcMenu.getWidth() - 2, arcMenu.getHeight() - 2, 0);
		assertFalse(arcMenu.dispatchTouchEvent(outside));
		View toggle = arcMenu.getChildAt(0);
		MotionEvent onToggle = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				toggle.getLeft() + 2, toggle.getTop() + 2, 0);
		// The toggle has a click listener, so a touch just inside its top-left corner is consumed.
		assertTrue(arcMenu.dispatchTouchEvent(onToggle));
	}
}
