package com.prisario.photoeditor.puzzle.share;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

class PuzzleShareActivity$FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView mImageView;
    private TextView mTextView;
    private String mPackageName;
    final PuzzleShareActivity owner;

    public PuzzleShareActivity$FilterHolder(PuzzleShareActivity activity, View itemView) {
        super(itemView);
        owner = activity;
        this.mImageView = (ImageView) itemView.findViewById(R.id.item_puzzle_popup_image);
        this.mTextView = (TextView) itemView.findViewById(R.id.item_puzzle_popup_name);
        itemView.setOnClickListener(this);
    }

    public void bind(int imageResId, String textResId, String packageName) {
        this.mImageView.setImageResource(imageResId);
        this.mTextView.setText(textResId);
        this.mPackageName = packageName;
    }

    /**
     * activityName is accepted but not stored. Only the package name drives onClick.
     */
    public void bind(Drawable imageDrawable, String textResId, String packageName, String activityName) {
        this.mImageView.setImageDrawable(imageDrawable);
        this.mTextView.setText(textResId);
        this.mPackageName = packageName;
    }

    /**
     * Routing compares the stored package name with packageNames[0] and [1]. bind must run before
     * any click, or mPackageName is null.
     */
    public void onClick(View v) {
        if (this.mPackageName.equals(this.owner.packageNames[0])) {
            this.owner.normalShare();
        } else if (this.mPackageName.equals(this.owner.packageNames[1])) {
            // Only a toast naming the existing image path is shown. No file is written here.
            DisplayUtils.showToast(this.owner, 0, String.format(this.owner.getString(R.string.puzzle_save_succeed), new Object[]{this.owner.mImagePath}));
        } else {
            this.owner.shareByApp(this.mPackageName);
        }
    }
}
