/*
 * Shows the gifts held by AppWallManager in two grids split by gift type, and switches between a
 * content panel, a loading panel and an empty panel. When the app wall is disabled, the activity
 * closes at once. Otherwise it builds the views, picks loading or content from the manager's
 * state, may open the first gift automatically, and then registers for load-state and data-change
 * callbacks. Those callbacks refill both grids until onDestroy unregisters them.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lib.image.io.AppUtils;
import com.prisario.appwall.data.DataChangedListener;
import com.prisario.appwall.data.GiftList;
import com.prisario.appwall.data.LoadStateListener;
import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

public class GiftActivity extends Activity implements LoadStateListener, DataChangedListener {
	private View mGridContentView;
	private View mProgressView;
	private View mEmpityView;
	private View mGridContentFirstView;
	private View mGridContentSecondView;

	private static final int SHOW_CONTENT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int SHOW_EMPTY = 3;

	GridView mFirstGridView;
	private GridView mSecondGridView;
	private GiftAdapter mFirstAdapter;
	private GiftAdapter mSecondAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppWallManager.getInstance().isEnabled()) {
			finish();
			return;
		}
		AppUtils.setStatusBarTransparent(this, true);
		setContentView(R.layout.activity_gift);
		setupView();
		GiftList giftList = AppWallManager.getInstance().getGiftList();
		boolean isShowProgressView = false;
		// The loading panel appears only while a load is running and a gift list exists but is
		// empty; in every other case the current gifts are shown at once.
		if (AppWallManager.getInstance().isLoading() && giftList != null && giftList.getGifts().isEmpty()) {
			isShowProgressView = true;
		}
		if (isShowProgressView) {
			setViewShown(SHOW_PROGRESS);
		} else {
			fillGiftData(AppWallManager.getInstance().getGifts());
			// When present, the "autoSkip" extra overrides the manager's auto-open setting.
			boolean isAutoAdvance = getIntent().getBooleanExtra("autoSkip",
					AppWallManager.getInstance().isAutoOpen());
			if (isAutoAdvance && !mFirstAdapter.isEmpty()) {
				final GiftEntity entity = mFirstAdapter.getItem(0);
				// Auto-open applies only to a first-grid head item of type 0 that has not been
				// clicked. It is posted with a 200 ms delay instead of running inside onCreate.
				if (entity != null && entity.getType() == 0 && !entity.isClicked()) {

					mGridContentView.postDelayed(new GiftAutoOpenTask(this, entity), 200);
				}
			}
		}
		AppWallManager.getInstance().registerLoadStateListener(this);
		AppWallManager.getInstance().registerDataChangedListener(this);
		if (giftList != null) {
			// Called once per creation, after both listeners are registered.
			giftList.notifyShown();
		}
	}

	@Override
	public void onDataChanged() {
		fillGiftData(AppWallManager.getInstance().getGifts());
	}

	@Override
	protected void onDestroy() {
		AppWallManager.getInstance().unregisterLoadStateListener(this);
		AppWallManager.getInstance().unregisterDataChangedListener(this);
		super.onDestroy();
	}

	@Override
	public void onLoadBegined() {
		// If a load starts while either grid has items, the content stays visible instead of being
		// replaced by the spinner.
		if (mFirstAdapter.isEmpty() && mSecondAdapter.isEmpty()) {
			setViewShown(SHOW_PROGRESS);
		} else {
			setViewShown(SHOW_CONTENT);
		}
	}

	@Override
	public void onLoadFinished() {
		List<GiftEntity> list = AppWallManager.getInstance().getGifts();
		fillGiftData(list);
		// An empty result after a load counts as a failure: fillGiftData has already shown the
		// empty panel, and the toast adds a message.
		if (list.isEmpty()) {
			Toast.makeText(this, R.string.gift_load_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds fresh lists from the whole gift set on every call and hands them to both adapters.
	 */
	private void fillGiftData(List<GiftEntity> gifts) {
		List<GiftEntity> listFirst = new ArrayList<>();
		List<GiftEntity> listSecond = new ArrayList<>();
		// Gifts of type below 6 go to the first grid, the rest to the second
		for (GiftEntity entity : gifts) {
			if (entity.getType() < 6) {
				listFirst.add(entity);
			} else {
				listSecond.add(entity);
			}
		}
		mFirstAdapter.setData(listFirst);
		mSecondAdapter.setData(listSecond);
		setViewShown(gifts.isEmpty() ? SHOW_EMPTY : SHOW_CONTENT);

	}

	/**
	 * Exactly one of the three panels is visible. Inside the content panel, each grid's section is
	 * also hidden when its adapter is empty; e.g. if every gift has type 6 or more, only the
	 * second section shows. This method reads the adapters, so it must not run before setupView
	 * creates them.
	 */
	private void setViewShown(int shown) {
		mGridContentView.setVisibility(shown == SHOW_CONTENT ? View.VISIBLE : View.GONE);
		mProgressView.setVisibility(shown == SHOW_PROGRESS ? View.VISIBLE : View.GONE);
		mEmpityView.setVisibility(shown == SHOW_EMPTY ? View.VISIBLE : View.GONE);
		mGridContentFirstView
				.setVisibility(shown == SHOW_CONTENT && !mFirstAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		mGridContentSecondView
				.setVisibility(shown == SHOW_CONTENT && !mSecondAdapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void setupView() {
		AppUtils.applyStatusBarPadding(findViewById(R.id.gift_space));
		mGridContentView = findViewById(R.id.gift_grid_content);
		mGridContentFirstView = findViewById(R.id.gift_grid_content_first);
		mGridContentSecondView = findViewById(R.id.gift_grid_content_second);
		mProgressView = findViewById(R.id.gift_loading);
		mEmpityView = findViewById(R.id.gift_empty_view);

		mFirstGridView = (GridView) mGridContentView.findViewById(R.id.gift_grid_view_first);
		// Both grids use the same column count: 4 on tablets, 3 otherwise.
		int numColum = DisplayUtils.isTablet(this) ? 4 : 3;
		mFirstGridView.setNumColumns(numColum);
		mFirstAdapter = new GiftAdapter(this);
		mFirstGridView.setAdapter(mFirstAdapter);

		mSecondGridView = (GridView) mGridContentView.findViewById(R.id.gift_grid_view_second);
		mSecondGridView.setNumColumns(numColum);
		mSecondAdapter = new GiftAdapter(this);
		mSecondGridView.setAdapter(mSecondAdapter);

		findViewById(R.id.gift_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
