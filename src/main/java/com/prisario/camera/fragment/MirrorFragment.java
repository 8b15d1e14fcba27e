/*
 * Lets the photo editor apply a 2D or 3D mirror effect to the activity's current bitmap.
 * onCreateView loads both effect lists, puts a blank entry first in each, and shows them as two
 * horizontal RecyclerViews in a non-swiping ViewPager that the 2D/3D tabs switch between. Picking
 * an item or a tab goes through setMirrorEntity, which switches between the original ImageView and
 * the MirrorView and loads any mask bitmap in the background. The two current-selection fields are
 * shared by the tabs, the item holders and the mask callback. The OK button renders the MirrorView
 * to a full-size bitmap off the UI thread and hands it back to the activity.
 */
package com.prisario.camera.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools.BackgroundExecutor;
import com.prisario.camera.ui.decoration.SpaceItemDecoration;
import com.prisario.camera.utils.transform.RoundedCornersTransform;
import com.android.camera.util.CameraSettings;
import com.prisario.camera.view.UnderLineTextView;
import com.prisario.camera.view.mirror.MirrorView;
import com.prisario.camera.view.mirror.data.MirrorEntityLoader;
import com.prisario.camera.view.mirror.model.MirrorEntity;
import com.prisario.camera.view.mirror.model.MirrorType;
import com.prisario.camera.view.viewpager.NoScrollViewPager;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import photo.filter.selfie.beauty.camera.R;

/**
 * 镜像
 */
public class MirrorFragment extends Fragment implements View.OnClickListener {

    /**
     * Host editor, set in onAttach before onCreateView runs; it supplies the source bitmap and
     * receives the result, the processing indicator and back navigation.
     */
    private PhotoEditorActivity mActivity;
    private MirrorView mirrorView;
    private ImageView originView;
    /**
     * Tab buttons whose selected state is the only record of which tab is active; onClick and the
     * mask callback both read it.
     */
    private UnderLineTextView underLineTextView2d, underLineTextView3d;
    private NoScrollViewPager viewPager;
    private Bitmap mCurrentBitmap;
    private Mirror2dAdapter mirrorAdapter2d;
    private Mirror3dAdapter mirrorAdapter3d;
    /**
     * Effect lists for the two pages; after onCreateView index 0 is the blank entry and index 1 is
     * the default selection.
     */
    private List<MirrorEntity> m2DMirrorEntityList;
    private List<MirrorEntity> m3DMirrorEntityList;
    /**
     * Selected entity of each tab, kept separately so switching tabs restores that tab's last
     * pick; holders compare against these to draw the highlight.
     */
    private MirrorEntity mCurrent2DMirrorEntity;
    private MirrorEntity mCurrent3DMirrorEntity;
    /**
     * Border drawn as the foreground of the selected item's frame; it must be loaded before the
     * first bind, because refreshCheckState reads it.
     */
    private Drawable drawable;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.two_d_btn:
                // Tapping the tab that is already active does nothing, so the current effect is
                // not reapplied.
                if (underLineTextView2d.isSelected()) {
                    return;
                }

                underLineTextView2d.setSelected(true);
                underLineTextView3d.setSelected(false);
                // Page 0 holds the 2D list and page 1 the 3D list, matching the order pagers is
                // filled in onCreateView; false switches without animation.
                viewPager.setCurrentItem(0, false);

                // Reapplies this tab's remembered pick, so the preview follows the tab rather than
                // the last tapped item.
                setMirrorEntity(mCurrent2DMirrorEntity);

                break;
            case R.id.three_d_btn:
                if (underLineTextView3d.isSelected()) {
                    return;
                }
                underLineTextView2d.setSelected(false);
                underLineTextView3d.setSelected(true);

                viewPager.setCurrentItem(1, false);
                setMirrorEntity(mCurrent3DMirrorEntity);

                break;
            case R.id.ok_btn:
                // An id of 0 means no effect on the active tab, so there is nothing to save and
                // the editor simply goes back.
                if ((underLineTextView2d.isSelected() && mCurrent2DMirrorEntity.getId() == 0)
                        || (underLineTextView3d.isSelected() && mCurrent3DMirrorEntity.getId() == 0)) {
                    mActivity.onBackPressed();
                    return;
                }
                // Shows the activity's progress state before the render starts; the UI-thread
                // callback below turns it off.
                mActivity.processing(true);
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final int maxSize = CameraSettings.getInstance().getMaxPictureSize();
                        // Scales the view's drawing up to a maxSize square; for example maxSize
                        // 2048 on a 1024x768 view gives scaleX 2.0 and scaleY about 2.67, and the
                        // bitmap is always maxSize by maxSize.
                        float scaleX = maxSize / (float) mirrorView.getWidth();
                        float scaleY = maxSize / (float) mirrorView.getHeight();
                        final Bitmap result = mirrorView.createBitmap(scaleX, scaleY, maxSize, maxSize);
                        // The result is delivered on the UI thread because the activity updates
                        // views when the bitmap changes.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.processing(false);
                                mActivity.onBitmapChanged(result);
                                mActivity.onBackPressed();
                            }
                        });
                    }
                });
                break;
            case R.id.cancel_btn:
                mActivity.onBackPressed();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the root element of the layout are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_mirror, null);
        mirrorView = view.findViewById(R.id.mirrorView);
        originView = view.findViewById(R.id.originView);
        underLineTextView2d = view.findViewById(R.id.two_d_btn);
        underLineTextView3d = view.findViewById(R.id.three_d_btn);
        viewPager = view.findViewById(R.id.viewPager);

        // 取消
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        // 确定
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        // 切换2d/3d
        underLineTextView2d.setOnClickListener(this);
        underLineTextView3d.setOnClickListener(this);

        // The same source bitmap feeds both the MirrorView and the plain preview that is shown for
        // the no-effect entry.
        mCurrentBitmap = mActivity.getCurrentBitmap();
        mirrorView.initBitmap(mCurrentBitmap);
        originView.setImageBitmap(mCurrentBitmap);

        m2DMirrorEntityList = new ArrayList<>();
        m3DMirrorEntityList = new ArrayList<>();

        // Lists are copied into new ArrayLists so the blank entries can be inserted without
        // changing what the loader returned.
        m2DMirrorEntityList.addAll(MirrorEntityLoader.getInstance(mActivity).getMirrorEntities(MirrorType.TWO_D));
        m3DMirrorEntityList.addAll(MirrorEntityLoader.getInstance(mActivity).getMirrorEntities(MirrorType.THREE_D));

        // 不显示蒙版图片
        MirrorEntity entityOrigin2d = new MirrorEntity();
        // The blank entity carries no thumb or mask path; bind and setMirrorEntity treat any
        // entity whose id is 0 as the no-effect option.
        entityOrigin2d.setName("");

        MirrorEntity entityOrigin3d = new MirrorEntity();
        entityOrigin3d.setName("");

        m2DMirrorEntityList.add(0, entityOrigin2d);
        m3DMirrorEntityList.add(0, entityOrigin3d);

        // 设置默认镜像效果
        mCurrent2DMirrorEntity = m2DMirrorEntityList.get(1);
        mCurrent3DMirrorEntity = m3DMirrorEntityList.get(1);
        // Applied through post so the first effect is set from the view's message queue rather
        // than during onCreateView; it passes a null mask.
        mirrorView.post(new Runnable() {
            @Override
            public void run() {
                mirrorView.setMirrorEntity(null, mCurrent2DMirrorEntity);
            }
        });

        // Marks the 2D tab active at startup, which matches the pager's initial page 0 and the
        // default applied above.
        underLineTextView2d.setSelected(true);

        // Swiping is turned off so pages change only through the tab buttons, which keeps the
        // selected tab and the visible page in sync.
        viewPager.setScrollable(false);
        RecyclerView rvTwoD = new RecyclerView(mActivity);
        rvTwoD.setHasFixedSize(true);
        rvTwoD.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        int spacing = mActivity.getResources().getDimensionPixelSize(R.dimen.recycler_view_item_space);
        // The same spacing is used between items and at both ends of each list.
        rvTwoD.addItemDecoration(new SpaceItemDecoration(spacing, true, false, spacing, spacing));
        rvTwoD.setAdapter(mirrorAdapter2d = new Mirror2dAdapter(mActivity, m2DMirrorEntityList));

        RecyclerView rvThreeD = new RecyclerView(mActivity);
        rvThreeD.setHasFixedSize(true);
        rvThreeD.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rvThreeD.addItemDecoration(new SpaceItemDecoration(spacing, true, false, spacing, spacing));
        rvThreeD.setAdapter(mirrorAdapter3d = new Mirror3dAdapter(mActivity, m3DMirrorEntityList));

        drawable = ContextCompat.getDrawable(mActivity, R.drawable.shape_mirror_selected_border);

        // Both pages are built up front and kept for the fragment's lifetime; the pager adapter
        // only adds and removes them.
        List<View> pagers = new ArrayList<>();
        pagers.add(rvTwoD);
        pagers.add(rvThreeD);
        MirrorPagerAdapter mirrorPagerAdapter = new MirrorPagerAdapter(pagers);
        viewPager.setAdapter(mirrorPagerAdapter);

        return view;
    }

    /**
     * Feeds the 2D list; it shares the fragment's list instance, so the blank entry at index 0
     * appears first.
     */
    private class Mirror2dAdapter extends RecyclerView.Adapter<Mirror2dHolder> {
        private List<MirrorEntity> entities;
        private LayoutInflater inflater;


        private Mirror2dAdapter(Activity activity, List<MirrorEntity> entities) {
            this.entities = entities;
            this.inflater = activity.getLayoutInflater();
        }

        @NonNull
        @Override
        public Mirror2dHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Mirror2dHolder(inflater.inflate(R.layout.mirror_itme, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Mirror2dHolder holder, int position) {
            holder.bind(entities.get(position));
        }

        /**
         * A non-empty payload comes only from notifyCheckChanged, so it updates just the highlight
         * and avoids reloading thumbnails through Glide.
         */
        @Override
        public void onBindViewHolder(@NonNull Mirror2dHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // 仅刷新选中状态
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            return entities == null ? 0 : entities.size();
        }

        private void notifyCheckChanged() {
            // Marks every row changed with a payload, so each visible holder rechecks whether it
            // is the selected one; the old and new selection need no separate tracking.
            notifyItemRangeChanged(0, getItemCount(), "check");

        }

    }

    /**
     * Row of the 2D list; it remembers its bound entity so clicks and highlight checks can compare
     * it with mCurrent2DMirrorEntity.
     */
    private class Mirror2dHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private FrameLayout frame;
        private TextView name;
        private MirrorEntity mirrorEntity;


        public Mirror2dHolder(View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.mirror_thumb);
            frame = itemView.findViewById(R.id.mirror_frame);
            name = itemView.findViewById(R.id.mirror_text);

            itemView.setOnClickListener(this);
        }

        public void bind(MirrorEntity mirrorEntity) {
            this.mirrorEntity = mirrorEntity;
            // The no-effect row shows a fixed icon and label instead of loading a thumbnail.
            if (mirrorEntity.getId() == 0) {
                thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumb.setImageResource(R.drawable.vector_frame_none);
                name.setText(mActivity.getText(R.string.filter_none));
            } else {
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new RoundedCornersTransform(mActivity, DisplayUtils.dpToPx(mActivity, 5.0F)));
                Glide.with(mActivity).load(this.mirrorEntity.getThumbPath()).apply(requestOptions).into(thumb);
                name.setText(this.mirrorEntity.getName());
            }
            // Called on every full bind, because recycled holders may still show the border of a
            // previous row.
            refreshCheckState();
        }

        public void refreshCheckState() {
            frame.setForeground(mCurrent2DMirrorEntity.equals(mirrorEntity) ? drawable : null);
        }

        @Override
        public void onClick(View v) {
            // Clicking the selected row is ignored; equals is used here, while the mask callback
            // compares by reference.
            if (mCurrent2DMirrorEntity.equals(mirrorEntity)) {
                return;
            }
            mCurrent2DMirrorEntity = mirrorEntity;
            // The preview is updated before the highlight refresh; both use the new
            // mCurrent2DMirrorEntity.
            setMirrorEntity(mCurrent2DMirrorEntity);
            mirrorAdapter2d.notifyCheckChanged();
        }
    }

    /**
     * Same as the 2D adapter but for the 3D list; its holders read and write
     * mCurrent3DMirrorEntity.
     */
    private class Mirror3dAdapter extends RecyclerView.Adapter<Mirror3dHolder> {
        private List<MirrorEntity> entities;
        private LayoutInflater inflater;

        private Mirror3dAdapter(Activity activity, List<MirrorEntity> entities) {
            this.entities = entities;
            this.inflater = activity.getLayoutInflater();
        }

        @NonNull
        @Override
        public Mirror3dHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Mirror3dHolder(inflater.inflate(R.layout.mirror_itme, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Mirror3dHolder holder, int position) {
            holder.bind(entities.get(position));
        }

        /**
         * As in the 2D adapter, a payload means only the selection border needs redrawing.
         */
        @Override
        public void onBindViewHolder(@NonNull Mirror3dHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // 仅刷新选中状态
                holder.refreshCheckState();
            }
        }

        @Override
        public int getItemCount() {
            return entities == null ? 0 : entities.size();
        }

        private void notifyCheckChanged() {
            // Rebinds every row with a payload so only the border changes.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

    }

    /**
     * Row of the 3D list; it matches the 2D holder except that it tracks the 3D selection.
     */
    private class Mirror3dHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumb;
        private FrameLayout frame;
        private TextView name;
        private MirrorEntity mirrorEntity;

        public Mirror3dHolder(View itemView) {
            super(itemView);

            thumb = itemView.findViewById(R.id.mirror_thumb);
            frame = itemView.findViewById(R.id.mirror_frame);
            name = itemView.findViewById(R.id.mirror_text);

            itemView.setOnClickListener(this);
        }

        public void bind(MirrorEntity mirrorEntity) {
            this.mirrorEntity = mirrorEntity;
            if (mirrorEntity.getId() == 0) {
                thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                thumb.setImageResource(R.drawable.vector_frame_none);
                name.setText(mActivity.getText(R.string.filter_none));
            } else {
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new RoundedCornersTransform(mActivity, DisplayUtils.dpToPx(mActivity, 5.0F)));
                Glide.with(mActivity).load(this.mirrorEntity.getThumbPath()).apply(requestOptions).into(thumb);
                name.setText(this.mirrorEntity.getName());
            }
            refreshCheckState();
        }

        public void refreshCheckState() {
            // Shows the shared border only on the row whose entity equals the current 3D pick.
            frame.setForeground(mCurrent3DMirrorEntity.equals(mirrorEntity) ? drawable : null);
        }

        @Override
        public void onClick(View v) {
            if (mCurrent3DMirrorEntity.equals(mirrorEntity)) {
                return;
            }
            // Updating the field first lets the pending mask callback in setMirrorEntity drop
            // results for older picks.
            mCurrent3DMirrorEntity = mirrorEntity;
            setMirrorEntity(mCurrent3DMirrorEntity);
            mirrorAdapter3d.notifyCheckChanged();
        }
    }

    /**
     * Pager adapter over a fixed list of pre-built views, where each view also serves as its own
     * page key.
     */
    private static class MirrorPagerAdapter extends PagerAdapter {

        private List<View> views;

        public MirrorPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page from the container but keeps it in the list, so the same
            // RecyclerView is added again when the page returns.
            container.removeView(views.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }


    /**
     * Shows the chosen effect in the preview; an entity with id 0 shows the original image, an
     * entity without a mask path is applied at once, and one with a mask is applied after its mask
     * bitmap loads on a background thread.
     */
    public void setMirrorEntity(final MirrorEntity entity) {
        if (entity.getId() == 0) {
            mirrorView.setVisibility(View.GONE);
            originView.setVisibility(View.VISIBLE);
        } else {
            // A null mask path means the effect needs no extra bitmap, so MirrorView gets a null
            // mask.
            if (entity.getMaskPath() == null) {
                mirrorView.setVisibility(View.VISIBLE);
                originView.setVisibility(View.GONE);
                mirrorView.setMirrorEntity(null, entity);
            } else {
                // The MirrorView is shown right away and keeps its previous effect until the mask
                // arrives.
                mirrorView.setVisibility(View.VISIBLE);
                originView.setVisibility(View.GONE);

                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // submit().get() blocks this background thread until Glide has decoded
                            // the mask, which is why it runs on the executor and never on the UI
                            // thread.
                            final Bitmap bitmap = Glide.with(mActivity)
                                    .asBitmap()
                                    .load(entity.getMaskPath())
                                    .submit()
                                    .get();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If the user picks another entry while a mask is loading,
                                    // this late callback is ignored unless its entity is still
                                    // the current selection of the active tab.
                                    MirrorEntity current = underLineTextView2d.isSelected()
                                            ? mCurrent2DMirrorEntity : mCurrent3DMirrorEntity;
                                    // Reference comparison is enough because the current fields
                                    // hold the same list objects that were passed in here.
                                    if (current != entity) {
                                        return;
                                    }
                                    mirrorView.setMirrorEntity(bitmap, entity);
                                }
                            });

                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
