/*
 * Shows one gift entry at a time in a RelativeLayout whose image, name, details and badge children
 * are looked up after inflation. The constructor reads the same attributes as AppWallAnimLayout,
 * loads a SwitchFinder from the shared SwitchModel when enabled, and creates a SwitchTimer running
 * LayoutSwitchTask. bindItems fills the children from an entry, or from the defaults when there is
 * none. Attach and detach register with the model and resume or pause the timer. A tap opens the
 * current entry two seconds later behind a loading dialog.
 */
package com.prisario.appwall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisario.adv.AdImageLoader;
import com.prisario.adv.AdStyleable;
import com.prisario.adv.dialog.CustomProgressDialog;
import com.prisario.appwall.t.l.RotatingSwitchFinder;
import com.prisario.appwall.t.l.SwitchFinder;
import com.prisario.appwall.t.l.SwitchListener;
import com.prisario.appwall.t.l.SwitchModel;
import com.prisario.appwall.t.l.SwitchTimer;
import com.prisario.appwall.util.AppWallUtils;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class AppWallLayout extends RelativeLayout implements SwitchListener {
	public static final int IMAGE_MODE_ICON = 0;
	public static final int IMAGE_MODE_IMAGE = 1;
	private int imageMode;
	private ImageView mImage;
	private TextView mName;
	private TextView mDetails;
	private ImageView mNew;
	private int mDefaultInterval;
	final SwitchModel mSwitchModel;
	SwitchFinder mSwitchFinder;
	final SwitchTimer mScheduledTask;
	private final Runnable mSwitchTask;

	public AppWallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mSwitchTask = new LayoutSwitchTask(this);
		this.imageMode = IMAGE_MODE_IMAGE;
		TypedArray ta = getResources().obtainAttributes(attrs,
				AdStyleable.APP_WALL_ATTRS);
		// These are the same attribute indexes as AppWallAnimLayout, without item layout and
		// animation style; the finder is loaded only when enabled.
		this.imageMode = ta.getInt(4, this.imageMode);
		this.mDefaultDrawable = ta.getDrawable(2);
		this.mDefaultName = ta.getText(3);
		this.mDefaultDetails = ta.getText(1);
		boolean enabled = ta.getBoolean(6, true);
		int type = ta.getInt(9, 0);
		this.mDefaultInterval = ta.getInt(7, 8000);
		int limit = ta.getInt(8, -1);
		ta.recycle();
		this.mSwitchModel = AppWallManager.getInstance().getSwitchModel();
		this.mSwitchFinder = SwitchModel.createFinder(type, limit, this.mDefaultInterval);
		if (enabled) {
			this.mSwitchFinder.load(this.mSwitchModel.getItems());
		}
		this.mScheduledTask = new SwitchTimer(this.mSwitchTask, this.mDefaultInterval);
		this.mScheduledTask.setEnabled(enabled);
	}

	/**
	 * In icon mode the entry is dropped, so only the defaults are shown. Each child is optional
	 * and skipped when missing. The badge appears only for a new gift: types up to 2 get
	 * new_image, and higher types such as 3 get appwall_hot.
	 */
	final void bindItems(GiftEntity item) {
		if (this.imageMode == IMAGE_MODE_ICON) {
			item = null;
		}
		if (this.mImage != null) {
			AdImageLoader.display(this.mImage, item != null ? item.getImageUrl() : null, this.mDefaultDrawable);
		}
		if (this.mName != null) {
			this.mName.setText(item != null ? item.getTitle() : this.mDefaultName);
		}
		if (this.mDetails != null) {
			this.mDetails.setText(item != null ? item.getDescription() : this.mDefaultDetails);
		}
		if (this.mNew != null) {
			if ((item != null) && (AppWallUtils.isNewGift(item))) {
				if (item.getType() <= 2) {
					this.mNew.setImageResource(R.drawable.new_image);
				} else {
					this.mNew.setImageResource(R.drawable.appwall_hot);
				}
				this.mNew.setVisibility(View.VISIBLE);
			} else {
				this.mNew.setVisibility(View.GONE);
			}
		}
	}

	private void onPause() {
		if (this.mScheduledTask.isEnabled()) {
			((RotatingSwitchFinder) this.mSwitchFinder).unbind(this.mSwitchModel.getItems());
		}
		this.mScheduledTask.cancel();
	}

	private void onResume() {
		// The entry is read before binding. If binding keeps the same entry, the timer is
		// scheduled normally; otherwise it is scheduled with a delay of 0.
		GiftEntity item = ((RotatingSwitchFinder) this.mSwitchFinder).current();
		if (this.mScheduledTask.isEnabled()) {
			((RotatingSwitchFinder) this.mSwitchFinder).bind(this.mSwitchModel.getItems());
		}
		if ((item != null) && (item.equals(((RotatingSwitchFinder) this.mSwitchFinder).current()))) {
			this.mScheduledTask.schedule();
		} else {
			this.mScheduledTask.schedule(0L);
		}
	}

	private void openGift() {
		CustomProgressDialog.showSmallLoadingDialog(getContext());
		// The entry is captured before the timer is cancelled, then handed to OpenGiftTask, which
		// runs after 2000 ms.
		GiftEntity holder = ((RotatingSwitchFinder) this.mSwitchFinder).current();
		this.mScheduledTask.cancel();
		postDelayed(new OpenGiftTask(this, holder),
				2000L);
	}

	/**
	 * Unlike AppWallAnimLayout, this reloads and rebinds immediately, and only while enabled.
	 */
	@Override
	public void OnSwitchDataChanged(List itemList) {
		if (this.mScheduledTask.isEnabled()) {
			this.mSwitchFinder.load(itemList);
			bindItems(((RotatingSwitchFinder) this.mSwitchFinder).current());
		}
	}

	@Override
	protected void onAttachedToWindow() {
		this.mSwitchModel.addListener(this);
		onResume();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		CustomProgressDialog.dismissAll();
		this.mSwitchModel.removeListener(this);
		onPause();
		super.onDetachedFromWindow();
	}

	/**
	 * The children exist only after inflation, so the first binding happens here and not in the
	 * constructor.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.mImage = ((ImageView) findViewById(R.id.appwall_item_image));
		this.mName = ((TextView) findViewById(R.id.appwall_item_name));
		this.mDetails = ((TextView) findViewById(R.id.appwall_item_details));
		this.mNew = ((ImageView) findViewById(R.id.appwall_item_new));
		if (this.mScheduledTask.isEnabled()) {
			this.bindItems(((RotatingSwitchFinder) this.mSwitchFinder).current());
		}
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		if (this.mScheduledTask != null) {
			if (screenState == View.SCREEN_STATE_ON)
				this.mScheduledTask.schedule();
			else
				this.mScheduledTask.cancel();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While enabled, every ACTION_UP opens the current entry; when disabled, returning false
		// leaves the touch to the parent.
		if (this.mScheduledTask.isEnabled()
				&& event.getAction() == MotionEvent.ACTION_UP) {
			openGift();
		}
		return mScheduledTask.isEnabled();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (this.mScheduledTask != null) {
			if (visibility == View.VISIBLE)
				this.mScheduledTask.schedule();
			else
				this.mScheduledTask.cancel();
		}
	}

	private Drawable mDefaultDrawable;
	private CharSequence mDefaultName;
	private CharSequence mDefaultDetails;

	public void setDefault(Drawable drawable, String name, String details) {
		this.mDefaultDrawable = drawable;
		this.mDefaultName = name;
		this.mDefaultDetails = details;
		// When disabled, null is passed, so the new defaults appear at once.
		bindItems(this.mScheduledTask.isEnabled() ? ((RotatingSwitchFinder) mSwitchFinder).current()
				: null);
	}

	public void setImageMode(int mode) {
		if (this.imageMode != mode)
			this.imageMode = mode;
	}

	/**
	 * Enabling reloads the finder and binds its entry. Disabling only unbinds the finder, so the
	 * last bound content stays visible.
	 */
	public void setSwitchEnabled(boolean enabled) {
		this.mScheduledTask.setEnabled(enabled);
		if (enabled) {
			this.mSwitchFinder.load(this.mSwitchModel.getItems());
			bindItems(((RotatingSwitchFinder) this.mSwitchFinder).current());
		} else {
			((RotatingSwitchFinder) this.mSwitchFinder).unbind(this.mSwitchModel.getItems());
		}
	}

	public void setSwitchMode(int mode) {
		setSwitchMode(mode, -1);
	}

	/**
	 * The finder is rebuilt only on a type change; unlike AppWallAnimLayout, it is reloaded and
	 * bound right away while enabled.
	 */
	public void setSwitchMode(int mode, int count) {
		if (this.mSwitchFinder.getType() != mode) {
			((RotatingSwitchFinder) this.mSwitchFinder).unbind(this.mSwitchModel.getItems());
			this.mSwitchFinder = SwitchModel.createFinder(mode, count, this.mDefaultInterval);
			if (this.mScheduledTask.isEnabled()) {
				this.mSwitchFinder.load(this.mSwitchModel.getItems());
				bindItems(((RotatingSwitchFinder) this.mSwitchFinder).current());
			}
		}
	}
}
