package com.evvedor.buksuwonlib0.arcmenu;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvedor.buksuwonlib0.R;
import com.evvedor.buksuwonlib0.util.Util;

/**
 * Corner menu: one toggle button in the corner named by the arc type. A tap on it shows the added
 * items, spread on a quarter circle around that corner toward the inside; another tap hides them.
 * The group itself takes no touches, so touches that hit no button reach the views beneath.
 */
public class ArcMenu extends FrameLayout {
	private static final int TOGGLE_SIZE_DP = 56;
	private static final int ITEM_SIZE_DP = 40;
	private static final int RADIUS_DP = 110;

	private boolean bRight, bBottom;
	private boolean bOpen = false;
	private List<View> items = new ArrayList<View>();

	/** arc_type: arc_left_top, arc_right_top, arc_right_bottom or arc_left_bottom. */
	public ArcMenu(Context context, String arc_type) {
		super(context);
		bRight = arc_type.indexOf("right") >= 0;
		bBottom = arc_type.indexOf("bottom") >= 0;

		TextView toggle = new TextView(context);
		toggle.setBackgroundResource(R.drawable.ic_arc_toggle);
		toggle.setText("+");
		toggle.setTextColor(Color.WHITE);
		toggle.setTextSize(24);
		toggle.setGravity(Gravity.CENTER);
		int size = Util.GetPx(context, TOGGLE_SIZE_DP);
		toggle.setLayoutParams(new LayoutParams(size, size, getCornerGravity()));
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setItemsVisible(!bOpen);
			}
		});
		addView(toggle);
	}

	/** A tap on the item runs listener and then hides the items. */
	public void addItem(View item, final OnClickListener listener) {
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				setItemsVisible(false);
			}
		});
		item.setVisibility(bOpen ? VISIBLE : GONE);
		items.add(item);
		addView(item);
		placeItems();
	}

	private int getCornerGravity() {
		return (bRight ? Gravity.RIGHT : Gravity.LEFT) | (bBottom ? Gravity.BOTTOM : Gravity.TOP);
	}

	private void setItemsVisible(boolean bVisible) {
		bOpen = bVisible;
		for (View item : items) {
			item.setVisibility(bOpen ? VISIBLE : GONE);
		}
	}

	/** Item i of n sits at 90 * i / (n - 1) degrees from the corner's side, around the toggle. */
	private void placeItems() {
		int toggleSize = Util.GetPx(getContext(), TOGGLE_SIZE_DP);
		int itemSize = Util.GetPx(getContext(), ITEM_SIZE_DP);
		int radius = Util.GetPx(getContext(), RADIUS_DP);
		int count = items.size();
		for (int i = 0; i < count; i++) {
			double angle = count == 1 ? Math.PI / 4 : Math.PI / 2 * i / (count - 1);
			int x = (toggleSize - itemSize) / 2 + (int) Math.round(radius * Math.cos(angle));
			int y = (toggleSize - itemSize) / 2 + (int) Math.round(radius * Math.sin(angle));
			LayoutParams params = new LayoutParams(itemSize, itemSize, getCornerGravity());
			params.setMargins(bRight ? 0 : x, bBottom ? 0 : y, bRight ? x : 0, bBottom ? y : 0);
			items.get(i).setLayoutParams(params);
		}
	}
}
