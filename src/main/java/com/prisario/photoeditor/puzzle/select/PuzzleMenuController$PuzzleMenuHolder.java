package com.prisario.photoeditor.puzzle.select;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.util.helper.image.ImageLoader;
import photo.filter.selfie.beauty.camera.R;

/**
 * One album row in the drawer list; tapping it loads that album.
 */
class PuzzleMenuController$PuzzleMenuHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	final PuzzleMenuController owner;
	private ImageView mAlbumImage;
	private TextView mAlbumName;
	private TextView mAlbumCount;
	private AlbumInfo mPuzzleAlbum;

	PuzzleMenuController$PuzzleMenuHolder(PuzzleMenuController menuController,
			View view) {
		super(view);
		owner = menuController;
		view.setOnClickListener(this);
		mAlbumImage = (ImageView) view.findViewById(R.id.item_puzzle_menu_image);
		mAlbumName = (TextView) view.findViewById(R.id.item_puzzle_menu_name);
		mAlbumCount = (TextView) view.findViewById(R.id.item_puzzle_menu_count);
	}

	void bindData(AlbumInfo albumInfo) {
		mPuzzleAlbum = albumInfo;
		ImageLoader.load(mAlbumImage, albumInfo.coverPath);
		mAlbumName.setText(albumInfo.albumName);
		// Count is shown as, for example, " (12)".
		mAlbumCount.setText(new StringBuilder(" (").append(albumInfo.imageCount)
				.append(")").toString());
	}

	@Override
	public void onClick(View view) {
		// Only react while the drawer is idle
		if (owner.activity.getDrawerState() == 0) {
			// The activity closes the drawer before loading the album.
			owner.activity.setPuzzleAlbum(mPuzzleAlbum);
		}
	}
}
