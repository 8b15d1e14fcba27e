/*
 * Rotates gift entries through two copies of one item layout inside a ViewFlipper, and animates
 * each switch with the style set in the attributes. The constructor reads the attributes, builds
 * the two ItemHolders, takes the shared SwitchModel from AppWallManager, and creates a
 * SwitchFinder plus a SwitchTimer that runs SwitchTask. Attaching registers the view as a model
 * listener and resumes the timer, and detaching reverses both. Visibility and screen changes
 * schedule or cancel the timer. A tap shows a loading dialog, stops the timer and opens the
 * touched gift two seconds later.
 */
package com.prisario.appwall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.prisario.adv.AdStyleable;
import com.prisario.adv.dialog.CustomProgressDialog;
import com.prisario.appwall.t.l.RotatingSwitchFinder;
import com.prisario.appwall.t.l.SwitchFinder;
import com.prisario.appwall.t.l.SwitchListener;
import com.prisario.appwall.t.l.SwitchModel;
import com.prisario.appwall.t.l.SwitchTimer;
import com.prisario.appwall.util.AppWallUtils;
import com.prisario.appwall.util.Rotate3dAnimation;

import java.util.List;

public class AppWallAnimLayout extends ViewFlipper implements SwitchListener {
	public static final int ANIM_LEFT_TO_RIGHT = 0;
	public static final int ANIM_RIGHT_TO_LEFT = 1;
	public static final int ANIM_BOTTOM_TO_UP = 2;
	public static final int ANIM_FLIP_CLOCKWISE = 3;

	public static final int IMAGE_MODE_ICON = 0;
	public static final int IMAGE_MODE_IMAGE = 1;
	int imageMode;
	/**
	 * Interval in milliseconds from attribute index 7, or 8000 when the attribute is absent; every
	 * finder built by setSwitchMode also gets it.
	 */
	private int mDefaultInterval;
	private ItemHolder holder1;
	private ItemHolder holder2;
	final SwitchModel mSwitchModel;
	SwitchFinder mSwitchFinder;
	final SwitchTimer mScheduledTask;
	private final Runnable mSwitchTask;
	/**
	 * Holder that was current at ACTION_DOWN, so ACTION_UP opens the item that was touched even if
	 * the flipper switched in between; UP and CANCEL clear it.
	 */
	private ItemHolder mTouchHolder;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are tracked and consumed only while switching is enabled; otherwise this returns
		// false and the event goes to the parent.
		boolean selected = mScheduledTask.isEnabled();
		if (selected) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mTouchHolder = getCurrentHolder();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				ItemHolder holder = mTouchHolder;
				if (holder != null) {
					if (AppWallUtils.DEBUG) {
						GiftEntity current = holder.entity;
						Log.e("AppWallAnimLayout", "openGift->entity:"
								+ (current != null ? current.getTitle() : "NULL"));
					}
					CustomProgressDialog.showSmallLoadingDialog(holder.parent.getContext());
					GiftEntity entity = holder.entity;
					holder.parent.mScheduledTask.cancel();
					// The entity is read now and handed to HolderOpenGiftTask, which runs after
					// 2000 ms; cancelling the timer first means no switch happens during that
					// wait.
					holder.parent.postDelayed(new HolderOpenGiftTask(holder, entity), 2000L);
				}
				mTouchHolder = null;
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				mTouchHolder = null;
			}
		}
		return selected;
	}

	public void setSwitchEnabled(boolean enabled) {
		mScheduledTask.setEnabled(enabled);
		if (enabled) {
			bindCurrentHolder();
		} else {
			((RotatingSwitchFinder) mSwitchFinder).unbind(mSwitchModel.getItems());
			// Both animations use setFillAfter(true), so the displayed view keeps its last
			// transform until it is cleared here.
			getCurrentHolder().view.clearAnimation();
		}
	}

	public AppWallAnimLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mSwitchTask = new SwitchTask(this);
		this.mReloadTask = new ReloadTask(this);
		this.imageMode = IMAGE_MODE_IMAGE;
		TypedArray ta = getResources().obtainAttributes(attrs,
				AdStyleable.APP_WALL_ATTRS);

		// Indexes into AdStyleable.APP_WALL_ATTRS: 5 item layout, 4 image mode, 2 drawable, 1
		// details, 6 enabled, 9 finder type, 7 interval, 8 limit, 0 animation style. The array is
		// recycled before a missing layout throws.
		int itemId = ta.getResourceId(5, 0);
		if (itemId == 0) {
			ta.recycle();
			throw new IllegalArgumentException("itemlayout cannot be null!");
		}
		this.imageMode = ta.getInt(4, this.imageMode);
		this.mDefaultDrawable = ta.getDrawable(2);
		this.mDefaultName = ta.getText(3);
		this.mDefaultDetails = ta.getText(1);
		boolean enabled = ta.getBoolean(6, true);
		int type = ta.getInt(9, 0);
		this.mDefaultInterval = ta.getInt(7, 8000);
		int animStyle = ta.getInt(0, 0);
		int limit = ta.getInt(8, -1);
		ta.recycle();
		setAnimStyle(animStyle);
		View child1 = inflate(getContext(), itemId, null);
		View child2 = inflate(getContext(), itemId, null);
		addView(child1);
		addView(child2);
		this.holder1 = new ItemHolder(this, child1, 0);
		this.holder2 = new ItemHolder(this, child2, 1);

		this.mSwitchModel = AppWallManager.getInstance().getSwitchModel();
		this.mSwitchFinder = SwitchModel.createFinder(type, limit, this.mDefaultInterval);
		this.mScheduledTask = new SwitchTimer(this.mSwitchTask, this.mSwitchFinder.getInterval());
		// This call comes last because it needs the finder, the timer and both holders.
		setSwitchEnabled(enabled);
	}

	/**
	 * Acts only when the current holder is empty. If the finder has no current entity, it reloads
	 * from the model, copies the finder's interval onto the timer and asks again; if there is
	 * still none, the holder stays unbound.
	 */
	private void bindCurrentHolder() {
		if (getCurrentHolder().entity == null) {
			GiftEntity entity = ((RotatingSwitchFinder) mSwitchFinder).current();
			if (entity == null) {
				mSwitchFinder.load(mSwitchModel.getItems());
				mScheduledTask.setInterval(mSwitchFinder.getInterval());
				entity = ((RotatingSwitchFinder) mSwitchFinder).current();
			}
			if (entity == null) {
				return;
			}
			getCurrentHolder().bind(entity);
		}
	}

	/**
	 * Matches the displayed child to a holder by view id, and any id other than holder1's maps to
	 * holder2.
	 */
	final ItemHolder getCurrentHolder() {
		if (this.holder1.view.getId() == getCurrentView().getId()) {
			return this.holder1;
		}
		return this.holder2;
	}

	final ItemHolder getNextHolder() {
		if (this.holder1.view.getId() != getCurrentView().getId()) {
			return this.holder1;
		}
		return this.holder2;
	}

	/**
	 * Unbinds only while enabled, mirroring onResume, which binds only while enabled; the timer is
	 * cancelled either way.
	 */
	private void onPause() {
		if (mScheduledTask.isEnabled()) {
			((RotatingSwitchFinder) mSwitchFinder).unbind(mSwitchModel.getItems());
		}
		mScheduledTask.cancel();
	}

	private void onResume() {
		// The entity is read before binding so the two can be compared. If it is unchanged, the
		// timer is scheduled normally; otherwise it is scheduled with a delay of 0.
		GiftEntity entity = ((RotatingSwitchFinder) mSwitchFinder).current();
		if (mScheduledTask.isEnabled()) {
			((RotatingSwitchFinder) mSwitchFinder).bind(mSwitchModel.getItems());
		}
		if ((entity != null) && (entity.equals(((RotatingSwitchFinder) mSwitchFinder).current()))) {
			mScheduledTask.schedule();
		} else {
			mScheduledTask.schedule(0L);
		}
	}

	/**
	 * Pairs 400 ms in and out animations using RELATIVE_TO_SELF fractions. For ANIM_LEFT_TO_RIGHT,
	 * a 300 px view enters from x -300 to 0 while the old one leaves from 0 to +300. Unknown
	 * styles return early and leave the animations unchanged.
	 */
	private void setAnimStyle(int style) {
		Animation anim = null;
		Animation outAnim = null;

		if (style == ANIM_LEFT_TO_RIGHT) {
			anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					-1, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			anim.setDuration(400);
			anim.setFillAfter(true);
			setInAnimation(anim);
			outAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
		} else if (style == ANIM_RIGHT_TO_LEFT) {
			anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					1, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			anim.setDuration(400);
			anim.setFillAfter(true);
			setInAnimation(anim);
			outAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
		} else if (style == ANIM_BOTTOM_TO_UP) {
			anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					0, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			anim.setDuration(400);
			anim.setFillAfter(true);
			setInAnimation(anim);
			outAnim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, -1);
		} else if (style == ANIM_FLIP_CLOCKWISE) {
			// The in-rotation waits 400 ms, the length of the out-rotation. The old view turns
			// from 0 to -90 degrees first, then the new one turns from 90 to 0, so a flip takes
			// 800 ms.
			anim = new Rotate3dAnimation(90.0F, 0.0F);
			anim.setStartOffset(400L);
			anim.setDuration(400L);
			anim.setFillAfter(true);
			setInAnimation(anim);
			outAnim = new Rotate3dAnimation(0.0F, -90.0F);
		} else {
			return;
		}
		outAnim.setDuration(400);
		outAnim.setFillAfter(true);
		setOutAnimation(outAnim);
	}

	/**
	 * Debounces changes: each call drops the pending reload and posts a new one 3000 ms out, so
	 * changes at 0, 1 and 2 s give one reload at 5 s.
	 */
	@Override
	public void OnSwitchDataChanged(List itemList) {
		removeCallbacks(this.mReloadTask);
		postDelayed(this.mReloadTask, 3000L);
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

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// The timer field is final, so it can only be null in calls made before the constructor
		// assigns it.
		if (this.mScheduledTask != null) {
			if (screenState == View.SCREEN_STATE_ON)
				this.mScheduledTask.schedule();
			else
				this.mScheduledTask.cancel();
		}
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

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (this.mScheduledTask != null) {
			if (visibility == View.VISIBLE)
				this.mScheduledTask.schedule();
			else
				this.mScheduledTask.cancel();
		}
	}

	Drawable mDefaultDrawable;
	CharSequence mDefaultName;
	CharSequence mDefaultDetails;
	private Runnable mReloadTask;

	/**
	 * Stores the defaults, then, while enabled, tries to bind a real entity; the current holder is
	 * bound with null only if it is still empty.
	 */
	public void setDefault(Drawable drawable, String name, String details) {
		this.mDefaultDrawable = drawable;
		this.mDefaultName = name;
		this.mDefaultDetails = details;
		if (this.mScheduledTask.isEnabled()) {
			bindCurrentHolder();
			if (getCurrentHolder().entity != null) {
				return;
			}
		}
		getCurrentHolder().bind(null);
	}

	public void setImageMode(int mode) {
		if (this.imageMode != mode)
			this.imageMode = mode;
	}

	public void setSwitchMode(int mode) {
		// A count of -1 is the same value the constructor uses when the limit attribute is absent.
		setSwitchMode(mode, -1);
	}

	/**
	 * The finder is rebuilt only when the type changes, and the old one is unbound from the model
	 * items first. bindCurrentHolder fills only an empty holder, so an entity already on screen
	 * stays.
	 */
	public void setSwitchMode(int mode, int count) {
		if (mSwitchFinder.getType() != mode) {
			((RotatingSwitchFinder) mSwitchFinder).unbind(mSwitchModel.getItems());
			this.mSwitchFinder = SwitchModel.createFinder(mode, count,
					this.mDefaultInterval);
			if (this.mScheduledTask.isEnabled())
				bindCurrentHolder();
		}
	}
}
