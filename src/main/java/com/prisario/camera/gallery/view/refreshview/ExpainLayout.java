/*
 * Supplies both pull-out panels from the same inflated layout and fills their text with photo and
 * video counts. The base class calls getTopExpainView from its constructor and getBottomExpainView
 * from onFinishInflate, which set the two TextView fields that refreshData needs.
 */
package com.prisario.camera.gallery.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import photo.filter.selfie.beauty.camera.R;

public class ExpainLayout extends ExpainBaseView {

    private TextView mTitleText;
    private TextView mBottomText;

    public ExpainLayout(Context context) {
        super(context);
    }

    public ExpainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getBottomExpainView() {
        View view = View.inflate(getContext(), R.layout.layout_photo_expain_header, null);
        mBottomText = (TextView) view.findViewById(R.id.header_size);
        return view;
    }

    @Override
    protected View getTopExpainView() {
        View view = View.inflate(getContext(), R.layout.layout_photo_expain_header, null);
        mTitleText = (TextView) view.findViewById(R.id.header_size);
        return view;
    }

    /**
     * Picks one of four strings by whether each count exceeds 1, e.g. size 1 and videosize 3 uses
     * photo_videos_size; a count of 0 takes the singular form. The bottom panel then copies the
     * same text.
     */
    public void refreshData(int size, int videosize) {
        Context c = getContext();
        mTitleText.setText(size > 1 ?
                (videosize > 1 ? c.getString(R.string.photos_videos_size, size, videosize) : c.getString(R.string.photos_video_size, size, videosize)) :
                (videosize > 1 ? c.getString(R.string.photo_videos_size, size, videosize) : c.getString(R.string.photo_video_size, size, videosize)));
        mBottomText.setText(mTitleText.getText());
    }
}
