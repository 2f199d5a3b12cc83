/*
 * A full-screen web browser whose menu entries, layout choice and zoom come from string resources
 * and shared preferences. onCreate reads the "ads" extra, creates the dialog helper and calls
 * setControl. setControl rebuilds the screen through MakeLayout, destroys the previous WebView,
 * configures the new one, fills the arc menu, and then either loads the first entry's URL or runs
 * the first entry's built-in command (ib_all, ib_option, ib_finish, ib_publisher). Line-bar
 * buttons, arc items and context-menu items all dispatch the same way. The option dialog stores
 * new layout choices and calls setControl again to rebuild everything.
 */
package com.evvedor.buksuwonlib0;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.evvedor.buksuwonlib0.arcmenu.ArcMenu;
import com.evvedor.buksuwonlib0.util.MyAlertDialog;
import com.evvedor.buksuwonlib0.util.Util;
import com.mocoplex.adlib.AdlibActivity;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibConfig;

/**
 * Extends AdlibActivity, which supplies the bindAdsContainer call that the page-progress callback
 * uses to attach the ad container.
 */
public class IbWebViewer extends AdlibActivity {
	/**
	 * Created once in onCreate and kept across rebuilds. It backs the JavaScript confirm, finish,
	 * error and publisher dialogs.
	 */
	private	MyAlertDialog ibDialog;
	/**
	 * Replaced by every MakeLayout call. setControl destroys the previous instance only after the
	 * new layout has been set.
	 */
	private WebView webView;
	private ProgressBar webProgress;
	/**
	 * Root of the whole screen, rebuilt by each MakeLayout. DisplayOption removes it from the
	 * window before rebuilding.
	 */
	private 	RelativeLayout main_view;
    /**
     * At most five line-bar buttons. Entries after the fifth get no button, and buttons for absent
     * entries stay unset.
     */
    private		Button btnMenu1, btnMenu2, btnMenu3, btnMenu4, btnMenu5;

    /**
     * menu_count is the number of comma-separated names. menu_url and menu_icon are padded to the
     * same length, so any index below menu_count is valid in all three arrays.
     */
    private int		menu_count;
    private String	menu_type, arc_type;
    private String[]  menu_name, menu_url, menu_icon;
    /**
     * Decides whether line-bar buttons get a 48-unit icon above their text or a fixed height with
     * no icon.
     */
    private boolean 	bHasIcon;
    /**
     * False only when the "ads" extra is exactly "none". A missing extra leaves ads on.
     */
    private boolean		bAds;
    private AdlibAdViewContainer ads;
    private ArcMenu arcMenu;
    /**
     * Positions here must match iMenuType, iArcType and the option spinners' positions. Index 2
     * and index 4 are the two "none" values.
     */
    private String[] strMenuType = {"line_top", "line_bottom", "none"};
    private String[] strArcType = {"arc_left_top", "arc_right_top", "arc_right_bottom", "arc_left_bottom", "none"};
	/**
	 * iMenuType and iArcType are the applied choices. The iTemp pair holds spinner positions until
	 * OK is pressed in DisplayOption.
	 */
	private int iMenuType = 0;
	private int iArcType = 0;		//기본값 좌측 상단
	private int iTempMenuType = 0;
	private int iTempArcType = 0;

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	String strAds = getIntent().getStringExtra("ads");
    	// Comparing from the literal side keeps a missing extra (null) from throwing; that case
    	// enables ads.
    	if ("none".equals(strAds)) {
    		bAds = false;
    	} else {
    		bAds = true;
    	}

    	ibDialog = new MyAlertDialog(this);
    	// Must follow the creation of ibDialog, because the menu and error handlers that
    	// setControl installs use it.
    	setControl();
	}

	private void MakeLayout() {
		// Read first because every layout rule below branches on menu_type and arc_type. These
		// calls also set iMenuType and iArcType, so the option dialog opens at the stored choice.
		menu_type = GetMenuInfo();
		arc_type = GetArcMenuInfo();

		// For example, "Home,News,ib_option" gives menu_count 3. String.split drops trailing empty
		// pieces, so a trailing comma adds no entry.
		menu_name = getString(R.string.menu_name).split(",");
		menu_count = menu_name.length;
		
		menu_url = new String[menu_count];
		menu_icon = new String[menu_count];
		
		String[] strMenuUrl = getString(R.string.menu_url).split(",");
		String[] strMenuIcon = getString(R.string.menu_icon).split(",");
		
		// Shorter URL or icon lists are padded with "". For example, two names with menu_url
		// "a.com" give {"a.com", ""}.
		for(int i=0; i<menu_count; i++) {
			
			if ( strMenuUrl.length > i ) {
				menu_url[i] = strMenuUrl[i];
			} else {
				menu_url[i] = "";
			}

			if ( strMenuIcon.length > i ) {
				menu_icon[i] = strMenuIcon[i];
			} else {
				menu_icon[i] = "";
			}
			
		}


		// Counts entries that are not built-in commands and notes whether any of them has an icon.
		int iGeneralMenu = 0;
		bHasIcon = false;
		for(int i=0; i<menu_count; i++) {
			if ( menu_name[i] != null && 
					!"ib_all".equals(menu_name[i])
					&& !"ib_option".equals(menu_name[i])
					&& !"ib_finish".equals(menu_name[i])
					&& !"ib_publisher".equals(menu_name[i])
				) {
				if ( menu_icon[i] != null && !"".equals(menu_icon[i]) ) {
					bHasIcon = true;
				}
				iGeneralMenu++;
			}
		}

		// If every entry is a built-in, icons are forced on so built-in buttons still show their
		// icons. For example, "ib_option,ib_finish" gives iGeneralMenu 0 and bHasIcon true.
		if ( !bHasIcon && (iGeneralMenu < 1) ) {
			bHasIcon = true;
		}

    	
    	main_view = new RelativeLayout(this);
		LinearLayout.LayoutParams mlparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	main_view.setLayoutParams(mlparams);
		main_view.setGravity(Gravity.BOTTOM);
    	main_view.setBackgroundColor(Color.parseColor("#ffffff"));

		LinearLayout layoutMenu = new LinearLayout(this);
		// Any type other than line_top or line_bottom, including "none", aligns the bar to the
		// bottom.
		RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (menu_type.equals("line_top")) {
			rlparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		} else if( menu_type.equals("line_bottom")) {
			rlparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		} else {
			rlparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}
        rlparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutMenu.setLayoutParams(rlparams);
        layoutMenu.setGravity(Gravity.FILL);
        layoutMenu.setOrientation(LinearLayout.HORIZONTAL);
        layoutMenu.setBackgroundColor(Color.parseColor(getString(R.string.line_menu_bg_color)));

		// One shared params object with weight 1 splits the bar width evenly, so four buttons each
		// take a quarter minus their margins.
		LinearLayout.LayoutParams blparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
        blparams.gravity = Gravity.CENTER;
        blparams.setMargins(Util.GetPx(this, 3), Util.GetPx(this, 3), Util.GetPx(this, 3), Util.GetPx(this, 3));

        // Each button exists only if its entry exists. setButtonProperty reads menu_name[index -
        // 1], so the index passed must be one-based.
        if ( menu_count > 0 ) {
	        btnMenu1 = new Button(this);
	        btnMenu1.setLayoutParams(blparams);
	        btnMenu1.setBackgroundResource(R.drawable.bg_button);
	        layoutMenu.addView(btnMenu1);
	        setButtonProperty(btnMenu1, 1);
        }
        
        if ( menu_count > 1 ) {
	        btnMenu2 = new Button(this);
	        btnMenu2.setLayoutParams(blparams);
	        btnMenu2.setBackgroundResource(R.drawable.bg_button);
	        layoutMenu.addView(btnMenu2);
	        setButtonProperty(btnMenu2, 2);
        }
        
        if ( menu_count > 2 ) {
	        btnMenu3 = new Button(this);
	        btnMenu3.setLayoutParams(blparams);
	        btnMenu3.setBackgroundResource(R.drawable.bg_button);
	        layoutMenu.addView(btnMenu3);
	        setButtonProperty(btnMenu3, 3);
        }
        
        if ( menu_count > 3 ) {
	        btnMenu4 = new Button(this);
	        btnMenu4.setLayoutParams(blparams);
	        btnMenu4.setBackgroundResource(R.drawable.bg_button);
	        layoutMenu.addView(btnMenu4);
	        setButtonProperty(btnMenu4, 4);
        }
        
        if ( menu_count > 4 ) {
	        btnMenu5 = new Button(this);
	        btnMenu5.setLayoutParams(blparams);
	        btnMenu5.setBackgroundResource(R.drawable.bg_button);
	        layoutMenu.addView(btnMenu5);
	        setButtonProperty(btnMenu5, 5);
        }
        
 		// Fixed ids let the WebView and arc-menu rules below point at the bar and the ad container
 		// through BELOW and ABOVE.
 		layoutMenu.setId(100001);

		// The bar is still built when the type is "none", but it is not attached.
		if( menu_type.equals("none") ) {
		} else {
			main_view.addView(layoutMenu);
		}
        

        // The ad strip goes to the edge opposite the line bar. With no bar, it goes opposite the
        // arc corner: "arc_left_top" contains "top", so the ads go to the bottom.
        ads = new AdlibAdViewContainer(this, true);
		RelativeLayout.LayoutParams adslparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if( menu_type.equals("line_top") ) {
			adslparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		} else if( menu_type.equals("line_bottom") ) {
			adslparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		} else {
			if ( arc_type.indexOf("top") >= 0 ) {
				adslparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			} else {
				adslparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE); 
			}
		}
		ads.setLayoutParams(adslparams);
		ads.setId(100002);

		// Added even when ads are off, so the id rules that point at it still resolve. It is
		// hidden further down instead.
		main_view.addView(ads);

		// The page fills the space between the bar and the ad strip. With no bar, it is bounded
		// only by the ad strip.
		webView = new WebView(this);
		RelativeLayout.LayoutParams wlparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		if( menu_type.equals("line_top") ) {
			wlparams.addRule(RelativeLayout.BELOW, layoutMenu.getId());
			wlparams.addRule(RelativeLayout.ABOVE, ads.getId());
		} else if( menu_type.equals("line_bottom") ) {
			wlparams.addRule(RelativeLayout.ABOVE, layoutMenu.getId());
			wlparams.addRule(RelativeLayout.BELOW, ads.getId());
		} else {
			if ( arc_type.indexOf("top") >= 0 ) {
				wlparams.addRule(RelativeLayout.ABOVE, ads.getId());
			} else {
				wlparams.addRule(RelativeLayout.BELOW, ads.getId());
			}
		}
		webView.setLayoutParams(wlparams);
		main_view.addView(webView);


		// Centered over the page. It is added after the WebView so it draws on top while loading.
		webProgress = new ProgressBar(this);
		RelativeLayout.LayoutParams plparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		plparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		plparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		webProgress.setLayoutParams(plparams);
		main_view.addView(webProgress);

        
		// Takes the same bounds as the WebView, plus a margin. It is added last so it overlays the
		// page, and only when arc_type is not "none".
		arcMenu = new ArcMenu(this, arc_type);
		RelativeLayout.LayoutParams alparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		if( menu_type.equals("line_top") ) {
			alparams.addRule(RelativeLayout.BELOW, layoutMenu.getId());
			alparams.addRule(RelativeLayout.ABOVE, ads.getId());
		} else if( menu_type.equals("line_bottom") ) {
			alparams.addRule(RelativeLayout.ABOVE, layoutMenu.getId());
			alparams.addRule(RelativeLayout.BELOW, ads.getId());
		} else {
			if ( arc_type.indexOf("top") >= 0 ) {
				alparams.addRule(RelativeLayout.ABOVE, ads.getId());
			} else {
				alparams.addRule(RelativeLayout.BELOW, ads.getId());
			}
		}
		alparams.setMargins(Util.GetPx(this, 5), Util.GetPx(this, 5), Util.GetPx(this, 5), Util.GetPx(this, 5));
		arcMenu.setLayoutParams(alparams);
		if( arc_type.equals("none") ) {
		} else {
			main_view.addView(arcMenu);
		}
		
		
		
		// Replaces whatever content was shown before. setControl relies on this before it destroys
		// the old WebView.
		setContentView(main_view);

		if ( !bAds ) {
			ads.setVisibility( RelativeLayout.GONE );
		}

	}

    /**
     * Items get ids i+1 in entry order. ib_all gets no item of its own because it is the command
     * that opens this menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.app_name));
		for(int i=0;i<menu_name.length;i++){
			if( "ib_option".equals(menu_name[i])) {
				menu.add(0, i+1, 1, getResources().getString(R.string.ibwebviewer_alert_option));
			} else if ( "ib_all".equals(menu_name[i])) {
			} else if ( "ib_finish".equals(menu_name[i])) {
				menu.add(0, i+1, 1, getResources().getString(R.string.ibwebviewer_alert_finish));
			} else if ( "ib_publisher".equals(menu_name[i])) {
				menu.add(0, i+1, 1, getResources().getString(R.string.ibwebviewer_alert_publisher));
			} else {
				menu.add(0, i+1, 1, menu_name[i]);
			}
		}
	    super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	// Any load in progress stops before the chosen action runs.
    	webView.stopLoading();
    	
    	String strtitle = item.getTitle().toString();

		// Matching is by title. The built-in label checks do not depend on i, so they decide on
		// the first pass. Otherwise the first name equal to the title loads its URL, so with
		// "News,News" either item loads menu_url[0].
		for(int i=0;i<menu_name.length;i++) {
			if ( getResources().getString(R.string.ibwebviewer_alert_option).equals(strtitle) ) {
				DisplayOption();
				break;
			} else if ( getResources().getString(R.string.ibwebviewer_alert_all).equals(strtitle) ) {
				webView.showContextMenu();
				break;
			} else if ( getResources().getString(R.string.ibwebviewer_alert_finish).equals(strtitle) ) {
				AlertDialogEnd();
				break;
			} else if ( getResources().getString(R.string.ibwebviewer_alert_publisher).equals(strtitle) ) {
				ibDialog.Publisher();
				break;
			} else if ( menu_name[i].equals(strtitle)  ) {
				LoadUrl(menu_url[i]);
				break;
			} 
	    }
    	return super.onContextItemSelected(item);
    }

    /**
     * Configures the WebView most recently built by MakeLayout, so it must run after MakeLayout.
     */
    public void setWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// zoom_percent must parse as an int, or Integer.parseInt throws NumberFormatException.
		webView.setInitialScale(Integer.parseInt(getString(R.string.zoom_percent)));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
    	// JavaScript alerts become toasts and are confirmed at once. Confirms go to ibDialog along
    	// with the JsResult, which answers the page later.
    	webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Util.showToast(IbWebViewer.this, message);
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				ibDialog.confirm(message, result);
				return true;
			}

			// The spinner shows below 100. At 100 it hides, and ads are configured and bound again
			// on every completed page.
			public void onProgressChanged(WebView view, int progress) {
				if (progress < 100) {
					webProgress.setVisibility(View.VISIBLE);
				} else if (progress == 100) {
					webProgress.setVisibility(View.GONE);
					initAds();
					bindAdsContainer(ads);
				}
				webProgress.setProgress(progress);
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// true keeps the URL out of the WebView; only the fallthrough branch, or a video
				// that no app opens, lets the WebView load it.
				boolean bReturn = true;
				String temp_url = url.substring(url.length() - 3, url.length());
				if( temp_url.equals("wmv") ){                // wmv로 끝나는 movie file 의 경우

					Intent i = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					i.setDataAndType(uri, "video/wmv");
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						bReturn = false;
					}
				} else if(temp_url.equals("mp4")){        // mp4로 끝나는 movie file 의 경우

					Intent i = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					i.setDataAndType(uri, "video/mp4");
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						bReturn = false;
					}
				} else if(url.startsWith("tel:")){
					Intent call_phone = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(call_phone);
					} catch (ActivityNotFoundException e) {
						// No app can place the call; the page stays as it is.
					}
				} else if(url.startsWith("mailto:")) {
					String email = url.replace("mailto:", "");
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("plain/text");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
					intent.putExtra(Intent.EXTRA_SUBJECT, "제목");
					intent.putExtra(Intent.EXTRA_TEXT, "내용");
					startActivity(Intent.createChooser(intent, "이메일 전송"));
				} else {
					// Every other URL, including plain http and https links, loads inside the
					// WebView.
					bReturn = false;
				}

				return bReturn;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The failed page is swapped for an empty document before the error dialog
				// appears. Retrying there rebuilds the whole screen.
				view.stopLoading();
				view.loadData("<html><body></body></html>", "text/html", "utf-8");
				error();
			}

		});
    	
 		// Needed so that webView.showContextMenu, used by ib_all and the options menu, opens the
 		// entry list. A long press on the page also opens it.
 		registerForContextMenu(webView);     
    }
    
    public void setMenu() {
 		if( arc_type.equals("none") ){
 		} else {
			// Only the first five entries get arc items.
			int itemCount = menu_name.length;
			if ( menu_name.length > 5 ) itemCount = 5;

			for (int i = 0; i < itemCount; i++) {
				ImageView item = new ImageView(this);
				
				// Icon chain: an entry with no icon gets ic_default_menu. Otherwise the code tries
				// drawable "d" plus the one-based index (the third entry tries "d3"), then the
				// built-in's ic_menu_ icon, then menu_empty.
				if ( menu_icon[i] == null || "".equals(menu_icon[i])) {
					item.setImageResource(R.drawable.ic_default_menu);
				} else {
					//---- d 아이콘 --------------------------------------------------------------------
					int resId = getResources().getIdentifier("d" + String.valueOf(i+1), "drawable", getPackageName());
					if ( resId == 0 ) {
						//---- 옵션등의 기본 아이콘 --------------------------------------------------------------------
						if ( "ib_option".equals(menu_name[i]) ) {
							resId = getResources().getIdentifier("ic_menu_option", "drawable", getPackageName());
						} else if ( "ib_all".equals(menu_name[i]) ) {
							resId = getResources().getIdentifier("ic_menu_all", "drawable", getPackageName());
						} else if ( "ib_finish".equals(menu_name[i]) ) {
							resId = getResources().getIdentifier("ic_menu_finish", "drawable", getPackageName());
						} else if ( "ib_publisher".equals(menu_name[i]) ) {
							resId = getResources().getIdentifier("ic_menu_publisher", "drawable", getPackageName());
						}
						if ( resId == 0 ) {
							resId = getResources().getIdentifier("menu_empty", "drawable", getPackageName());		//없는 그림 일경우 빈 이미지 출력
						}
					}
					item.setImageResource(resId);
				}
				
				// Final copy of i for the listener, so each item keeps its own index.
				final int position = i;
				arcMenu.addItem(item, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( "ib_option".equals(menu_name[position])) {
							DisplayOption();
						} else if ( "ib_all".equals(menu_name[position])) {
							webView.showContextMenu();
						} else if ( "ib_finish".equals(menu_name[position])) {
							AlertDialogEnd();
						} else if ( "ib_publisher".equals(menu_name[position])) {
							ibDialog.Publisher();
						} else {
							LoadUrl(menu_url[position]);
						}
					}
				});
			}
 		}      
    }
    
    public void setControl() {
    	// The old reference is kept so the old WebView is destroyed only after MakeLayout has
    	// swapped in the new one and set the new content.
    	WebView oldWebView = webView;
    	MakeLayout();
    	if ( oldWebView != null ) oldWebView.destroy();
    	setWebView();
    	setMenu();
    	// A built-in command as the first entry loads about:blank and runs the command through a
    	// Handler 300 ms later, instead of calling it directly. For example, a first entry of
    	// "ib_all" opens the context menu.
    	if ( "ib_all".equals(menu_name[0]) ||
				"ib_option".equals(menu_name[0]) ||
				"ib_finish".equals(menu_name[0]) ||
				"ib_publisher".equals(menu_name[0])
    			) {
    		Runnable timerAction = new Runnable(){
	            public void run(){
	                if( "ib_option".equals(menu_name[0])) {
	                    DisplayOption();
	                } else if ( "ib_finish".equals(menu_name[0])) {
	                    AlertDialogEnd();
	                } else if ( "ib_publisher".equals(menu_name[0])) {
	                    ibDialog.Publisher();
	                } else {
	                    webView.showContextMenu();                	
	                }
	            }
	        };
	        
	        Handler timerHandler = new Handler();
	        timerHandler.postDelayed(timerAction, 300);
	        webView.loadUrl("about:blank");
    		
    	} else {
    		LoadUrl(menu_url[0]);
    	}
 		
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);		
		return true;
	}
    
    /**
     * Back goes back in history, or asks to finish when there is none. The method returns false
     * for every item.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
			case R.id.option_menu:
				webView.showContextMenu();
				break;
			case R.id.option_back:			
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					AlertDialogEnd();
				}			
				break;
			case R.id.option_forward:			
				webView.goForward();
				break;
				
			case R.id.option_refresh:			
				webView.reload();
				break;
				
		}
		return false;
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    	
		// The back key is always consumed, whether it goes back or asks to finish. Other keys go
		// to the superclass.
		boolean bReturn = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK :
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				AlertDialogEnd();
			}
			break;
		default :
			bReturn = super.onKeyDown(keyCode, event);
			break;
		}
		
		return bReturn;
	}
    
	private void AlertDialogEnd() {
	    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
				finish();
	        }
        }; 
        
	    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		//do nothing
	        }
        };
		// Only the positive button finishes the activity. The negative one just closes the dialog.
		ibDialog.confirmFinish(positiveListener, negativeListener);
	}
	
	public void error() {
	    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
            	// Quitting sends the task to the background and finishes. Retrying rebuilds the
            	// screen and reloads the first entry.
            	moveTaskToBack(true);
		        finish();
	        }
        }; 
        
	    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		setControl();
	        }
        };
		ibDialog.error(positiveListener, negativeListener);
	}
	
	private void setButtonProperty(Button btn, final int btnIndex) {
		String strTextColor = getString(R.string.line_menu_text_color);
		String strBtnBgColor = getString(R.string.line_menu_btn_bg_color);
		
		//---------- 일반 메뉴에서 option 과 all 은 따로 처리 되도록
		if ( "ib_option".equals(menu_name[btnIndex - 1]) ) {
			btn.setText(getResources().getString(R.string.ibwebviewer_alert_option));
		} else if ( "ib_all".equals(menu_name[btnIndex - 1]) ) {
			btn.setText(getResources().getString(R.string.ibwebviewer_alert_all));
		} else if ( "ib_finish".equals(menu_name[btnIndex - 1]) ) {
			btn.setText(getResources().getString(R.string.ibwebviewer_alert_finish));
		} else if ( "ib_publisher".equals(menu_name[btnIndex - 1]) ) {
			btn.setText(getResources().getString(R.string.ibwebviewer_alert_publisher));
		} else {
			btn.setText(menu_name[btnIndex - 1]);
		}
		btn.setTextColor(Color.parseColor(strTextColor));
		btn.setBackgroundColor(Color.parseColor(strBtnBgColor));

		// menu_empty is the default resource, used whenever a lookup below finds nothing.
		int resId = getResources().getIdentifier("menu_empty", "drawable", getPackageName());

		if ( bHasIcon ) {
			
			// Built-in entries always use their ic_menu_ icon when icons are on, even if menu_icon
			// is empty for them.
			if ( "ib_option".equals(menu_name[btnIndex - 1]) ||
					"ib_all".equals(menu_name[btnIndex - 1]) ||
					"ib_finish".equals(menu_name[btnIndex - 1]) ||
					"ib_publisher".equals(menu_name[btnIndex - 1])
				) {
				
				//---- 버튼 아이콘 --------------------------------------------------------------------
				if ( "ib_option".equals(menu_name[btnIndex - 1]) ) {
					resId = getResources().getIdentifier("ic_menu_option", "drawable", getPackageName());
				} else if ( "ib_all".equals(menu_name[btnIndex - 1]) ) {
					resId = getResources().getIdentifier("ic_menu_all", "drawable", getPackageName());
				} else if ( "ib_finish".equals(menu_name[btnIndex - 1]) ) {
					resId = getResources().getIdentifier("ic_menu_finish", "drawable", getPackageName());
				} else if ( "ib_publisher".equals(menu_name[btnIndex - 1]) ) {
					resId = getResources().getIdentifier("ic_menu_publisher", "drawable", getPackageName());
				}
				if ( resId == 0 ) {
					resId = getResources().getIdentifier("menu_empty", "drawable", getPackageName());		//없는 그림 일경우 빈 이미지 출력
				}

				//-- extra bitmap
				Bitmap bm = Util.decodeSampledBitmapFromResource(getResources(), resId, Util.GetPx(this,48), Util.GetPx(this,48));
				
				bm = Bitmap.createScaledBitmap(bm, Util.GetPx(this,48), Util.GetPx(this,48), true);
				
				//-- 버튼에 이미지 출력 
				Drawable icon = new BitmapDrawable( getResources(), bm);       
				// setCompoundDrawables uses the drawable's own bounds, so they must be set first
				// or the icon does not show.
				icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());       
				btn.setCompoundDrawables(null, icon, null, null);

			} else {
				
				//---- 버튼 아이콘 --------------------------------------------------------------------
				if ( menu_icon[btnIndex - 1] == null || "".equals(menu_icon[btnIndex - 1]) ) {
					// A general entry with no icon still gets an empty drawable, so its text lines
					// up with the buttons that have icons.
					Drawable drawable = getResources().getDrawable(R.drawable.menu_empty);
			        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			        btn.setCompoundDrawables(null, drawable, null, null);
				} else {
					//---- d 아이콘 --------------------------------------------------------------------
					resId = getResources().getIdentifier("d" + String.valueOf(btnIndex), "drawable", getPackageName());
					if ( resId == 0 ) {
						resId = getResources().getIdentifier("menu_empty", "drawable", getPackageName());		//없는 그림 일경우 빈 이미지 출력
					}
				    
					//-- extra bitmap
					Bitmap bm = Util.decodeSampledBitmapFromResource(getResources(), resId, Util.GetPx(this,48), Util.GetPx(this,48));
					bm = Bitmap.createScaledBitmap(bm, Util.GetPx(this,48), Util.GetPx(this,48), true);
					
					//-- 버튼에 이미지 출력 
					Drawable icon = new BitmapDrawable( getResources(), bm);       
					icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());       
					btn.setCompoundDrawables(null, icon, null, null);
				}
			}
		} else {		
			// With no icons anywhere, buttons get a fixed height and no drawable.
			btn.setHeight(Util.GetPx(this, 48));
			btn.setCompoundDrawables(null, null, null, null);
		}

		// Dispatches the same way as the arc menu items and the startup command.
		btn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
				if( "ib_option".equals(menu_name[btnIndex - 1])) {
					DisplayOption();
				} else if ( "ib_all".equals(menu_name[btnIndex - 1])) {
					webView.showContextMenu();
				} else if ( "ib_finish".equals(menu_name[btnIndex - 1])) {
					AlertDialogEnd();
				} else if ( "ib_publisher".equals(menu_name[btnIndex - 1])) {
					ibDialog.Publisher();
				} else {
					LoadUrl(menu_url[btnIndex - 1]);
				}
	        }
    	});        
		
		
    }

    public void DisplayOption() {
    	AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
		
		View v = ((LayoutInflater)getSystemService(IbWebViewer.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ib_option, null);

		Spinner spMenu = (Spinner)v.findViewById(R.id.spMenu);
		// menu_location and arc_location must list their choices in the same order as strMenuType
		// (3) and strArcType (5), because the picked positions index those arrays directly.
		ArrayAdapter<CharSequence> adapterMenu = ArrayAdapter.createFromResource(this, R.array.menu_location, android.R.layout.simple_spinner_item);
		adapterMenu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spMenu.setAdapter(adapterMenu);
		spMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		        int position, long id) {
				iTempMenuType = position;
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		// Opens at the applied choices. The listeners copy each selection into the iTemp fields.
		spMenu.setSelection(iMenuType);

		
		Spinner spArc = (Spinner)v.findViewById(R.id.spArc);
		ArrayAdapter<CharSequence> adapterArc = ArrayAdapter.createFromResource(this, R.array.arc_location, android.R.layout.simple_spinner_item);
		adapterArc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spArc.setAdapter(adapterArc);
		spArc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		        int position, long id) {
				iTempArcType = position;
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		spArc.setSelection(iArcType);
		
		adBuilder.setTitle(getResources().getString(R.string.ibwebviewer_alert_option));
		
		adBuilder.setPositiveButton(getResources().getString(R.string.ibwebviewer_alert_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {						
						//---- 메뉴형태와 메뉴위치가 모두 '없음'이면 적용하지 않고 메시지 출력
						if( iTempMenuType == 2 && iTempArcType == 4 ) {
							Util.showToast(IbWebViewer.this, getResources().getString(R.string.ibwebviewer_alert_message3));
						} else {
							iMenuType = iTempMenuType;
							iArcType = iTempArcType;
							
							// The saved strings are read back by GetMenuInfo and GetArcMenuInfo
							// during the next MakeLayout.
							Util.SetSharedPreferences(IbWebViewer.this, "menu_type", strMenuType[iMenuType]);
							Util.SetSharedPreferences(IbWebViewer.this, "menu_arc_position", strArcType[iArcType]);
							
							dialog.dismiss();
							
				        	// Detaches the current root before setControl builds and sets a new
				        	// one.
				        	ViewGroup vg = (ViewGroup)findViewById(android.R.id.content).getRootView();
							vg.removeView(main_view);
							
							setControl();
						}
					}
				});	   

	    adBuilder.setNegativeButton(getResources().getString(R.string.ibwebviewer_alert_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});	   			
	    
	    AlertDialog ad = adBuilder.create();
	    // Sets the inflated spinner layout with zero padding around it.
	    ad.setView(v, 0, 0, 0, 0);
        ad.show();
	}
	
	
   	//-------------- sharedpreferences
	
	public String GetMenuInfo() {
		// A stored preference wins over the resource default. iMenuType changes only on an exact
		// match. An unknown value is still returned, and MakeLayout treats it as a bar at the
		// bottom.
		String strMenu = Util.GetSharedPreferences(this, "menu_type");
		if ( strMenu == null ) strMenu = getResources().getString(R.string.menu_type);
		
		for (int i=0; i<strMenuType.length; i++) {
			if ( strMenu.equals(strMenuType[i]) )
				iMenuType = i;
		}
		return strMenu;
	}
	
	public String GetArcMenuInfo() {
		// Same lookup for the arc corner. MakeLayout checks only whether an unknown value contains
		// "top" to place the ads, and the string itself goes to ArcMenu.
		String strArcMenu = Util.GetSharedPreferences(this, "menu_arc_position");
		if ( strArcMenu == null ) strArcMenu = getResources().getString(R.string.menu_arc_position);
		
		for (int i=0; i<strArcType.length; i++) {
			if ( strArcMenu.equals(strArcType[i]) )
				iArcType = i;
		}
		return strArcMenu;
	}
   	
   	
	public void LoadUrl(String strUrl) {
		if ( strUrl.indexOf("http://") < 0 && strUrl.indexOf("https://") < 0  )  {
			webView.loadUrl("http://" + strUrl);
		} else {
			webView.loadUrl(strUrl);
		}
		
	}
	
    //adlib
    protected void initAds() {
    	
        String strAdlibKey_setup = "_ADLIBKEY_";
        String strADAM_setup = "_adam_";
        String strADMOB_setup = "_admob_";
        String strTAD_setup = "_tad_";
        String strINMOBI_setup = "_inmobi_";
        
        String strAdlibKey = null;
        if ( "_ADLIBKEY_".equals(strAdlibKey_setup) ) {
        	strAdlibKey = "YOUR_ADLIB_KEY";
        } else {
        	strAdlibKey = strAdlibKey_setup;
        }

        // Registers platform names with view classes on the shared AdlibConfig instance, then sets
        // the key. It runs again on every completed page.
        AdlibConfig.getInstance().bindPlatform("NAVER", "com.evvedor.buksuwonlib0.ads.SubAdlibAdViewNaverAdPost");
        // Each further platform is bound only when its setup string differs from its marker
        // literal.
        if ( !"_adam_".equals(strADAM_setup) ) {
        	AdlibConfig.getInstance().bindPlatform("ADAM", "com.evvedor.buksuwonlib0.ads.SubAdlibAdViewAdam");
		}
        if ( !"_admob_".equals(strADMOB_setup) ) {
        	AdlibConfig.getInstance().bindPlatform("ADMOB", "com.evvedor.buksuwonlib0.ads.SubAdlibAdViewAdmob");
        }
        if ( !"_tad_".equals(strTAD_setup) ) {
        	AdlibConfig.getInstance().bindPlatform("TAD", "com.evvedor.buksuwonlib0.ads.SubAdlibAdViewTAD");
        }
        if ( !"_inmobi_".equals(strINMOBI_setup) ) {
        	AdlibConfig.getInstance().bindPlatform("INMOBI", "com.evvedor.buksuwonlib0.ads.SubAdlibAdViewInmobi");
        }
        AdlibConfig.getInstance().setAdlibKey(strAdlibKey);
    }
}
