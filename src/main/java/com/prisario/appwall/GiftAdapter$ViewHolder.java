package com.prisario.appwall;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.util.AppWallUtils;

import photo.filter.selfie.beauty.camera.R;

/**
 * Holds the views of one grid cell; clicking the cell opens its gift.
 */
public class GiftAdapter$ViewHolder implements OnClickListener {
	final GiftAdapter adapter;

	int position;
	GiftEntity giftEntity;
	ImageView iconView;
	TextView titleView;
	View itemView;
	ImageView newView;

	public GiftAdapter$ViewHolder(GiftAdapter adapter, View itemView) {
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
		// Types 0 to 2 get the "new" badge image and all others the "hot" one. Whether the badge
		// shows at all depends on isNewGift.
		newView.setImageResource(giftEntity.getType() <= 2 ? R.drawable.appwall_new_2
				: R.drawable.appwall_hot_2);
		newView.setVisibility(AppWallUtils.isNewGift(giftEntity) ? View.VISIBLE : View.GONE);
		AdImageLoader.load(iconView, giftEntity.getIconUrl());
	}

	@Override
	public void onClick(View v) {
		// Hides the badge at once, without waiting for the next bind.
		newView.setVisibility(View.GONE);
		AppWallManager.getInstance().openGift(giftEntity);
	}
}
