package com.evvedor.buksuwonlib0.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;

import com.evvedor.buksuwonlib0.R;

/**
 * The dialogs of IbWebViewer. Each method shows an AlertDialog on the given activity.
 */
public class MyAlertDialog {
	private Context context;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/** Asks whether to quit. OK runs positive, Cancel runs negative. */
	public void confirmFinish(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		show(R.string.ibwebviewer_alert_message1, R.string.ibwebviewer_alert_ok, positive,
				R.string.ibwebviewer_alert_cancel, negative);
	}

	/** Says that the page could not be loaded. Positive quits, negative retries. */
	public void error(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		show(R.string.ibwebviewer_alert_message2, R.string.ibwebviewer_alert_finish, positive,
				R.string.ibwebviewer_alert_retry, negative);
	}

	private void show(int message, int positiveText, DialogInterface.OnClickListener positive,
			int negativeText, DialogInterface.OnClickListener negative) {
		new AlertDialog.Builder(context)
			.setMessage(message)
			.setPositiveButton(positiveText, positive)
			.setNegativeButton(negativeText, negative)
			.show();
	}

	/**
	 * The page's JavaScript confirm(). The result is always answered: OK confirms it, Cancel and
	 * cancelling the dialog cancel it.
	 */
	public void confirm(String message, final JsResult result) {
		new AlertDialog.Builder(context)
			.setMessage(message)
			.setPositiveButton(R.string.ibwebviewer_alert_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					result.confirm();
				}
			})
			.setNegativeButton(R.string.ibwebviewer_alert_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					result.cancel();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			})
			.show();
	}

	/** Shows the publisher's details. */
	public void Publisher() {
		new AlertDialog.Builder(context)
			.setTitle(R.string.ibwebviewer_alert_publisher)
			.setMessage(R.string.publisher_info)
			.setPositiveButton(R.string.ibwebviewer_alert_ok, null)
			.show();
	}
}
