/*
 * Shows one gift on a full-screen page, with a row of further gifts below it. openGiftDisplay
 * passes the gift and the optional list as intent extras, and keeps an optional AdListener2 in a
 * static map whose key goes in the intent. That listener hears onAdLoaded(false) when there is no
 * gift, onAdOpened once the page is built, and onAdClosed when the page finishes or is destroyed;
 * it is then removed from the map. A click on the main gift or on a row gift marks that gift
 * clicked in the manager's list, closes the page and asks the manager to open it.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.image.io.AppUtils;
import com.prisario.adv.AdImageLoader;
import com.prisario.adv.agent.AdListener2;
import com.prisario.appwall.data.GiftList;
import com.prisario.appwall.util.AppWallUtils;

import photo.filter.selfie.beauty.camera.R;

public class GiftDisplayActivity extends Activity implements OnClickListener {
	private static final String KEY_GIFT = "KEY_GIFT";
	private static final String KEY_LISTENER = "KEY_LISTENER";
	private static final String KEY_GIFT_LIST = "KEY_GIFT_LIST";
	/**
	 * Static, so entries stay for the life of the process until releaseListener removes them.
	 */
	private static final Map LISTENER_HOLDER = new HashMap<>();

	private GiftEntity mGiftEntity;
	private ArrayList mGiftList;

	private String mListenerKey;
	private AdListener2 mOnAdLoadListener;

	private void setupDownloadView() {
		TextView textView = (TextView) findViewById(R.id.gift_display_download);
		textView.setBackground(AppUtils.createRoundedBackground(getResources().getColor(R.color.appwall_color_blue),
				0x33ffffff, AppUtils.dpToFloatPx(this, 100)));
		textView.setOnClickListener(this);
		int paddingLeft = (int) textView.getTextSize();
		// The leading icon is a square of text size plus 4 dp; e.g. 14 px text at density 2 gives
		// a 22 px icon.
		int drawableSize = paddingLeft + AppUtils.dpToPx(this, 4);
		Drawable drawable = getResources().getDrawable(R.drawable.gift_display_google);
		drawable.setBounds(0, 0, drawableSize, drawableSize);
		textView.setCompoundDrawables(drawable, null, null, null);

		textView = (TextView) findViewById(R.id.gift_display_close);
		Paint paint = textView.getPaint();
		paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setOnClickListener(this);
	}

	private void setupGiftEntity() {
		ImageView iconView = (ImageView) findViewById(R.id.gift_display_icon);
		TextView titleView = (TextView) findViewById(R.id.gift_display_title);
		TextView desView = (TextView) findViewById(R.id.gift_display_des);
		titleView.setText(mGiftEntity.getTitle());
		CharSequence des = AppWallUtils.formatDescription(this, mGiftEntity.getDescription(),
				R.drawable.gift_display_rocket);
		desView.setText(des);

		AdImageLoader.load(iconView, mGiftEntity.getIconUrl());
		iconView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		desView.setOnClickListener(this);
		findViewById(R.id.appwall_details_group).setOnClickListener(this);
	}

	private void fillGiftToView(GiftEntity entity, View giftEntityView) {
		ImageView iconView = (ImageView) giftEntityView.findViewById(R.id.adv_gift_icon);
		TextView titleView = (TextView) giftEntityView.findViewById(R.id.adv_gift_title);
		titleView.setText(entity.getTitle());
		AdImageLoader.load(iconView, entity.getIconUrl());
		// The tag carries the entity so onClick can tell which row gift was tapped.
		giftEntityView.setTag(entity);
		giftEntityView.setOnClickListener(this);
	}

	private boolean getGiftData(Intent intent) {
		if (intent != null) {
			mGiftEntity = (GiftEntity) intent.getParcelableExtra(KEY_GIFT);
			mGiftList = intent.getParcelableArrayListExtra(KEY_GIFT_LIST);
			mListenerKey = intent.getStringExtra(KEY_LISTENER);
			if (mListenerKey != null) {
				// The listener is looked up even when no gift arrives, so onCreate can still
				// report the failure to it.
				mOnAdLoadListener = ((AdListener2) LISTENER_HOLDER.get(mListenerKey));
			}
		}

		return mGiftEntity != null;
	}

	public static void openGiftDisplay(Context context, GiftEntity entity, ArrayList list, AdListener2 listener) {
		Intent intent = new Intent(context, GiftDisplayActivity.class);
		if (entity == null) {
			// A missing gift is reported to the listener at once, and no activity starts.
			if (listener != null) {
				listener.onAdLoaded(false);
			}
			return;
		}
		intent.putExtra(KEY_GIFT, entity);
		if (listener != null) {
			// The listener cannot travel in the intent, so it is kept here under a generated key
			String key = String.valueOf(System.currentTimeMillis());
			LISTENER_HOLDER.put(key, listener);
			intent.putExtra(KEY_LISTENER, key);
		}

		if (list != null) {
			intent.putParcelableArrayListExtra(KEY_GIFT_LIST, list);
		}
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private void releaseListener() {
		if (mListenerKey != null) {
			LISTENER_HOLDER.remove(mListenerKey);
		}
		// Clearing the field means finish and onDestroy together report onAdClosed only once.
		mOnAdLoadListener = null;
	}

	private void setGiftEntityClicked(GiftEntity entity) {
		GiftList list = AppWallManager.getInstance().getGiftList();
		if (entity == null || list == null) {
			return;
		}
		for (GiftEntity gift : list.getGifts()) {
			// Gifts are matched by equals, and only the first match is marked.
			if (gift.equals(entity)) {
				gift.setClicked(true);
				break;
			}
		}
	}

	private void setupGiftList() {
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.gift_display_gift);
		int giftListSize = mGiftList == null ? 0 : mGiftList.size();
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Row slots beyond the list become INVISIBLE and keep their space; e.g. 4 slots and 2
			// gifts hide slots 2 and 3. Gifts beyond the slot count are not shown.
			if (i >= giftListSize) {
				viewGroup.getChildAt(i).setVisibility(View.INVISIBLE);
			} else {
				fillGiftToView((GiftEntity) mGiftList.get(i), viewGroup.getChildAt(i));
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (mOnAdLoadListener != null) {
			mOnAdLoadListener.onAdClosed();
			releaseListener();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gift_display_close) {
			finish();
		} else if (v.getId() == R.id.gift_display_download || v.getId() == R.id.gift_display_icon
				|| v.getId() == R.id.gift_display_title || v.getId() == R.id.gift_display_des
				|| v.getId() == R.id.appwall_details_group) {
			// finish runs before openGift, so the listener receives onAdClosed before the gift is
			// opened.
			setGiftEntityClicked(mGiftEntity);
			finish();
			AppWallManager.getInstance().openGift(mGiftEntity);
		} else {
			// Any other clicked view is a row slot whose tag holds its gift.
			final GiftEntity entity = (GiftEntity) v.getTag();
			setGiftEntityClicked(entity);
			finish();
			AppWallManager.getInstance().openGift(entity);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before super.onCreate and before any content view, as
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		if (!getGiftData(getIntent())) {
			if (mOnAdLoadListener != null) {
				mOnAdLoadListener.onAdLoaded(false);
				// The listener is released before finish, so a failed open reports only
				// onAdLoaded(false) and not onAdClosed.
				releaseListener();
			}
			finish();
		} else {
			setContentView(R.layout.activity_gift_display);
			setupGiftEntity();
			setupDownloadView();
			setupGiftList();
			if (mOnAdLoadListener != null) {
				mOnAdLoadListener.onAdOpened();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mOnAdLoadListener != null) {
			mOnAdLoadListener.onAdClosed();
			releaseListener();
		}
		super.onDestroy();
	}
}
