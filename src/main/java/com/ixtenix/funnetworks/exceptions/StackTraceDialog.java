/*
 * Shows a crash report in a scrollable dialog and lets the user send, delete or keep it. Sending
 * hands the report to the exception handler under a fixed request code and keeps the dialog open
 * with a progress bar. The dialog listens on the event bus for the matching activity result, then
 * deletes the stored stack traces and closes. Dismissal hides the progress bar and unregisters the
 * listener, so the listener lives from onCreate until dismiss.
 */
package com.ixtenix.funnetworks.exceptions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.ixtenix.funnetworks.util.UiUtils;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.util.TopExceptionHandler;

public class StackTraceDialog extends AlertDialog implements EventListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

	/**
	 * Tags the send request so that onEvent reacts only to the activity result that answers it.
	 */
	private static final int REQUEST_CODE = 24573;
	private final String report;
	private final TopExceptionHandler topExceptionHandler;

	public StackTraceDialog(Activity context, String report, TopExceptionHandler topExceptionHandler) {
		super(context);
		// show() relies on this owner; without one the dialog dismisses itself instead of
		// appearing.
		setOwnerActivity(context);
		this.report = report;
		this.topExceptionHandler = topExceptionHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(10);
		tv.setPadding(10, 10, 10, 10);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv.setHorizontallyScrolling(true);
		tv.setVerticalScrollBarEnabled(true);
		tv.setText(report);

		setView(tv);
		setCancelable(true);

		setOnDismissListener(this);
		setOnCancelListener(this);

		setButton(BUTTON_POSITIVE, "Send logs", new Message());
		setButton(BUTTON_NEGATIVE, "Delete log", (dialog, which) -> {
			topExceptionHandler.deleteAllStackTraceFile();
			dialog.dismiss();
		});
		setButton(BUTTON_NEUTRAL, "Keep log", (dialog, which) -> dialog.dismiss());

		// -9: activity result event
		EventBus.getInstance().addListener(-9, this);

		// Called last because AlertDialog builds its layout from the view and buttons set above.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		if (getOwnerActivity() == null) {
			dismiss();
			return;
		}
		super.show();
		// Setting the listener on the shown button replaces AlertDialog's automatic dismiss, so
		// the dialog stays up until the result arrives; the button only exists after super.show.
		getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
					UiUtils.showProgressBar(getOwnerActivity());
					topExceptionHandler.continueSendingError(true, report.toString(), REQUEST_CODE);
				}
		);
	}

	@Override
	public void onEvent(int eventCode, Object source) {
		switch (eventCode) {
			case -9:
				ActivityResult result = (ActivityResult) source;
				if (result.getRequestCode() == REQUEST_CODE) {
					topExceptionHandler.deleteAllStackTraceFile();
					dismiss();
				}
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		UiUtils.hideProgressBar(getOwnerActivity());
		EventBus.getInstance().removeListener(-9, this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		//dismiss the dialog when it is cancelled
		dialog.dismiss();
	}
}
