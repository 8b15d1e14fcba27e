/*
 * Shows a non-cancelable privacy dialog whose message links to the policy page, saves the user's
 * agree or refuse choice through PrivacyPolicyHelper and reports it to the listener. A static
 * field holds the most recently shown dialog so dismissAll can close it, and onDismiss clears it.
 * The window width is set on each show from the screen width in inches and the orientation.
 */
package com.prisario.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import photo.filter.selfie.beauty.camera.R;

public class PrivacyPolicyDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	/**
	 * Set by showDialog and cleared in onDismiss only when it still points to the dialog being
	 * dismissed.
	 */
	private static PrivacyPolicyDialog sPrivacyPolicyDialog;
	String url;
	private PrivacyPolicyListener listener;

	public PrivacyPolicyDialog(Context context, String url, PrivacyPolicyListener listener) {
		super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
		this.listener = listener;
		this.url = url;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_privacy_policy, null);
		TextView textView = (TextView) view.findViewById(R.id.privacy_msg);
		textView.setText(getDescription());
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		view.findViewById(R.id.privacy_agree).setOnClickListener(this);
		view.findViewById(R.id.privacy_refuse).setOnClickListener(this);
		// Back presses and outside touches cannot close it, so the user has to pick a button.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(view);
		setOnDismissListener(this);
	}

	public static void dismissAll() {
		if (null != sPrivacyPolicyDialog) {
			try {
				sPrivacyPolicyDialog.dismiss();
				sPrivacyPolicyDialog = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private CharSequence getDescription() {
		String string = getContext().getString(R.string.privacy_policy_msg);
		SpannableString spannableString = new SpannableString(string);
		PrivacyLinkSpan clickableSpan = new PrivacyLinkSpan(0xFF009688);
		clickableSpan.setClickListener(v -> {
			PrivacyPolicyActivity.open(getContext(), getContext().getString(R.string.privacy_policy_title), url);
		});
		String key = getContext().getString(R.string.privacy_policy_msg_key);
		// Links the last occurrence of the key text; if the message lacks it, lastIndexOf gives
		// -1, setSpan rejects the range, and the catch in showDialog reports a refusal.
		int start = string.lastIndexOf(key);
		spannableString.setSpan(clickableSpan, start, start + key.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private int getDialogWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float w = dm.widthPixels;
		// screen width in inches
		float s = w / dm.densityDpi;
		int o = getContext().getResources().getConfiguration().orientation;
		boolean landscape = Configuration.ORIENTATION_LANDSCAPE == o;
		float ratio = 0.7f;

		if (s <= 2) {
			ratio = landscape ? 0.7f : 0.9f;
		} else if (s <= 2.25) {
			ratio = landscape ? 0.68f : 0.88f;
		} else if (s <= 3.75) {
			ratio = landscape ? 0.62f : 0.80f;
		} else if (s <= 4.8) {
			ratio = landscape ? 0.6f : 0.7f;
		} else {
			ratio = landscape ? 0.5f : 0.6f;
		}

		return (int) (w * ratio);
	}

	private void setupWindow(Window window) {
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = getDialogWidth();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.horizontalMargin = 0;
		params.dimAmount = 0.5f;
		window.setAttributes(params);
		window.setBackgroundDrawableResource(R.drawable.appwall_dialog_bg);
	}

	public static void showDialog(final Context context, String url, PrivacyPolicyListener listener) {
		if (context != null) {
			try {
				// Replaces any earlier reference without dismissing that dialog; a null context
				// shows nothing and calls no listener method.
				sPrivacyPolicyDialog = new PrivacyPolicyDialog(context, url, listener);
				sPrivacyPolicyDialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
				if (null != listener) {
					// A failure to build or show the dialog counts as a refusal, though no choice
					// is saved.
					listener.onRefused();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissing first clears the static reference through onDismiss before the choice is
		// saved and reported.
		dismiss();
		if (v.getId() == R.id.privacy_agree) {
			PrivacyPolicyHelper.saveAgreement(getContext(), true);
			if (null != listener) {
				listener.onAgreed();
			}
		} else if (v.getId() == R.id.privacy_refuse) {
			PrivacyPolicyHelper.saveAgreement(getContext(), false);
			if (null != listener) {
				listener.onRefused();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (sPrivacyPolicyDialog == this) {
			sPrivacyPolicyDialog = null;
		}
	}

	@Override
	public void show() {
		// The window settings are applied after super.show, on every call.
		super.show();
		if (getWindow() != null) {
			setupWindow(getWindow());
		}
	}
}
