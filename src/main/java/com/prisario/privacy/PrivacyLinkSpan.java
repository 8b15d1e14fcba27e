/*
 * Clickable span that draws its link in a fixed color and passes clicks to an optional listener.
 */
package com.prisario.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class PrivacyLinkSpan extends ClickableSpan {
	private final int color;
	private View.OnClickListener clickListener;

	public PrivacyLinkSpan(int color) {
		this.color = color;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View widget) {
		if (null != clickListener) {
			clickListener.onClick(widget);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super applies the default link styling first; the color set after it replaces the link
		// color.
		super.updateDrawState(ds);
		ds.setColor(color);
	}
}
