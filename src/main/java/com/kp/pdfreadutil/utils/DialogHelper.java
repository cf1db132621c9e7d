/*
 * Builds the app's dialogs: a properties message box, a go-to-page input and a password input.
 * Both input dialogs share the static dialog field and hand the typed text back through
 * InputListener. Callers must pass an Activity, since the context is cast to one.
 */
package com.kp.pdfreadutil.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.kp.pdfreadutil.R;

/**
 * This class provides various dialog boxes used in the app.
 */
public class DialogHelper {
	/**
	 * One Dialog is shared by both input dialogs and bound to the context it was last built with; a
	 * new context gets a new Dialog. While it is showing, neither dialog can be opened again.
	 */
	static Dialog dialog;

	public static void showMessage(final Context context, String message) {
		// The title is always "Properties", and OK only dismisses the box.
		new AlertDialog.Builder(context)
				.setTitle("Properties")
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}

	public static void showGoToPageDialog(final Context context, final InputListener listener) {
		// The context is cast to Activity here, so any other kind of Context fails at this point.
		if (context == null || ((Activity) context).isFinishing()) return;
		// dialog.getContext() wraps the context the dialog was built with, so its base context is
		// compared to detect a different activity.
		if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context)
			dialog = new Dialog(context);
		if (dialog.isShowing()) return;
		// requestWindowFeature throws once content has been set, which is the case when the same
		// Dialog is reused; the exception is ignored then, as the title was removed on the first
		// build.
		try {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}
		dialog.setContentView(R.layout.dialog_go_to_page);
		final EditText editText = dialog.findViewById(R.id.et_no_of_pages);
		Button goButton = dialog.findViewById(R.id.buttonGo);
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The dialog closes on every press; empty text closes it without calling the
				// listener.
				dialog.dismiss();
				if(editText.getText().length() != 0) {
					listener.onInput(editText.getText().toString());
				}
			}
		});
		// Checked again before showing, since the activity may have begun finishing in the
		// meantime.
		if (!((Activity) context).isFinishing()) {
			dialog.show();
		}
	}

	public static void showPasswordDialog(final Context context, final InputListener listener) {
		if (context == null || ((Activity) context).isFinishing()) return;
		if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context)
			dialog = new Dialog(context);
		if (dialog.isShowing()) return;
		try {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}
		dialog.setContentView(R.layout.dialog_password);
		// Not cancelable, so the back key and outside taps cannot close it; only Open with text or
		// Cancel do.
		dialog.setCancelable(false);
		final EditText passwordInput = dialog.findViewById(R.id.et_password);
		final TextInputLayout layout = dialog.findViewById(R.id.til_password);
		Button openButton = dialog.findViewById(R.id.buttonOpen);
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (passwordInput.getText().length() == 0) {
					// An empty password keeps the dialog open and shows the error on the input
					// layout.
					layout.setError("Please enter password first.");
				} else {
					dialog.dismiss();
					listener.onInput(passwordInput.getText().toString());
				}
			}
		});
		View cancelButton = dialog.findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Cancel leaves the screen through the activity's back action, because the
				// document cannot be shown without a password.
				dialog.dismiss();
				((Activity) context).onBackPressed();
			}
		});
		if (!((Activity) context).isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Receives the typed text, which both input dialogs pass only when it is non-empty.
	 */
	public interface InputListener {
		public void onInput(String pass);
	}
}
