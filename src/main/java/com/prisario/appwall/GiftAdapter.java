/*
 * Feeds a grid with gifts held in the adapter's own list, inflating each cell once and then
 * reusing it through a ViewHolder kept in the view's tag. Binding fills a cell's title, icon and
 * badge. A tap hides the badge and hands the gift to AppWallManager to open.
 */
package com.prisario.appwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.util.AppWallUtils;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The cells of one of the app wall's grids: a gift's icon, title and new/hot badge each.
 */
public class GiftAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<GiftEntity> gifts = new ArrayList<>();

	public GiftAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<GiftEntity> data) {
		// Clearing first leaves no gifts from an earlier load, and later changes to the caller's
		// list show only after the next setData.
		gifts.clear();
		gifts.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public GiftEntity getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The parent gives the cell its layout params, while the grid attaches the cell
			// itself.
			convertView = inflater.inflate(R.layout.gift_grid_item, parent, false);
			holder = new ViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			// A recycled cell carries the holder set below, so its child views aren't looked up
			// again.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bind(getItem(position), position);
		return convertView;
	}

	static class ViewHolder implements OnClickListener {
		final GiftAdapter adapter;

		int position;
		GiftEntity giftEntity;
		ImageView iconView;
		TextView titleView;
		View itemView;
		ImageView newView;

		public ViewHolder(GiftAdapter adapter, View itemView) {
			this.adapter = adapter;
			this.itemView = itemView;
			this.iconView = (ImageView) itemView.findViewById(R.id.iv_gift_icon);
			this.titleView = (TextView) itemView.findViewById(R.id.tv_gift_title);
			this.newView = (ImageView) itemView.findViewById(R.id.new_image);
			itemView.setOnClickListener(this);

		}

		public void bind(GiftEntity entity, int position) {
			this.giftEntity = entity;
			this.position = position;
			titleView.setText(giftEntity.getTitle());
			// Types up to 2 get the new badge and higher types the hot one; type 2 shows new and
			// type 3 shows hot.
			newView.setImageResource(giftEntity.getType() <= 2 ? R.drawable.appwall_new_2
					: R.drawable.appwall_hot_2);
			// The badge stays only while the gift hasn't been clicked.
			newView.setVisibility(AppWallUtils.isNewGift(giftEntity) ? View.VISIBLE : View.GONE);
			AdImageLoader.load(iconView, giftEntity.getIconUrl());
		}

		@Override
		public void onClick(View v) {
			// The badge hides at once, without waiting for the grid to rebind the cell.
			newView.setVisibility(View.GONE);
			AppWallManager.getInstance().openGift(giftEntity);
		}
	}
}
