/*
 * Shows a photo collage as a white canvas with one JigsawModelView per photo, each placed in a
 * cell read from a CollageTemplate. setImagePathList and setTemplateEntity must run before reDraw:
 * reDraw loads every bitmap on a background executor, then builds and positions the views on the
 * UI thread. Cell positions are fractions of the padded size, and each cell edge is pulled inward
 * by space. A touch-down picks the cell under the finger by hit-testing the boundary regions. A
 * long press floats a copy of that cell over the screen, and dropping it on another cell swaps the
 * two photos. Drawing goes background first, then the cells, then an optional frame drawable on
 * top.
 */
package com.prisario.camera.view.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lb.library.AndroidUtil;
import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.entity.CollagePhoto;
import com.prisario.camera.gallery.util.thread.ThreadPools.BackgroundExecutor;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import com.prisario.camera.model.background.BackgroundTarget;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.camera.view.collage.entity.CollageTemplate;
import com.prisario.camera.view.collage.entity.TemplateSpec;
import com.prisario.camera.view.collage.util.TemplateFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 模板画布
 */
public class JigsawModelLayout extends RelativeLayout implements
        BackgroundTarget {

    private List<JigsawModelView> modelViewList;
    private List<String> positionList;
    private ArrayList<CollagePhoto> photos;
    private CollageTemplate entity;
    private GridCollageActivity mActivity;
    /**
     * Boundary region of the cell picked on the last touch-down, in this layout's coordinates
     * (view region shifted by its margins and padding); empty means no current pick.
     */
    private Region curRegion = new Region();
    /**
     * Scratch region reused by every pointToPosition call, so a hit test does not allocate.
     */
    private Region tmpRegion;
    private JigsawModelView curModelView;
    private JigsawModelView onMoveView;
    private int downX;
    private int downY;
    private int windowX;
    private int windowY;
    /**
     * Index into modelViewList and photos of the cell picked on touch-down; onDrop uses it as the
     * drag source.
     */
    private int curSelection;
    private ImageView dragImageView;
    private Matrix matrix;
    /**
     * Holds a Drawable, a Bitmap or a boxed int color; drawBackground branches on which one it is.
     */
    private Object background;
    private int frameDrawableId;
    private int space;
    /**
     * Filled by getLocationInWindow when a long press starts; index 1 (the layout's top in the
     * window) is added to the drag image's y.
     */
    private int[] mLocationInWindow;
    private Paint paint;
    private boolean showSelected = false;
    private int radius;
    private boolean isMoving = false;
    /**
     * Cell index currently highlighted under a dragged image, -1 when none, so the highlight only
     * changes when the pointer enters a new cell.
     */
    private int movePosition = -1;
    /**
     * Display type per cell, parsed from the template; it may be null or shorter than the photo
     * list, and such cells keep their default type.
     */
    private List<Integer> typeArr;
    private String mBackgroundImagePath;
    private int mBackgroundBlurProgress;
    /**
     * Per-view states taken by onSaveInstanceState; index i belongs to modelViewList entry i.
     */
    private List<Bundle> bundleList;
    /**
     * Set when a cell's click fires and cleared by onActionUp(); when it is set, onActionUp(view)
     * skips reselection so the click's choice stands.
     */
    private boolean isModelViewClicked;
    /**
     * Written on the executor thread by updateBitmap and read on the UI thread, hence volatile; a
     * true value makes setFilter rebuild the collage.
     */
    private volatile boolean filterLoadFailed;
    private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The touch-down hit test usually sets curModelView already, so the clicked view is
            // only adopted when nothing is picked.
            if (curModelView == null) {
                curModelView = (JigsawModelView) v;
            }
            showSelected = true;
            curModelView.invalidate();
            isModelViewClicked = true;
        }
    };
    private View.OnLongClickListener itemOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Does nothing unless a touch-down picked a cell. Otherwise it turns off all
            // highlights, tells the activity, and floats a snapshot of that cell. Setting isMoving
            // makes onInterceptTouchEvent claim the rest of the gesture, so onTouchEvent moves and
            // drops the image.
            if (curModelView != null) {
                setShowSelectedState(false);
                mActivity.onStartDrag();
                // 设置拖动图片
                Bitmap bitmap = curModelView.getDrawingCacheBitmap();
                // Must run before startDrag, which reads mLocationInWindow[1] to place the image.
                getLocationInWindow(mLocationInWindow);
                startDrag(bitmap, windowX, windowY);
                isMoving = true;
            }
            return true;
        }
    };
    private JigsawModelView.OnDoubleTapListener onDoubleTapListener = new JigsawModelView.OnDoubleTapListener() {

        @Override
        public void onDoubleTap() {
            findSelectedView();
        }
    };

    public JigsawModelLayout(Context context) {
        super(context);
        // The cast throws ClassCastException unless the layout sits in a GridCollageActivity;
        // every member later calls that activity directly.
        mActivity = (GridCollageActivity) context;
        init();
    }

    public JigsawModelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (GridCollageActivity) context;
        init();
    }

    public JigsawModelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (GridCollageActivity) context;
        init();
    }

    private JigsawModelView.OnActionUpListener onActionUpListener = new JigsawModelView.OnActionUpListener() {
        @Override
        public void onActionUp() {
            isModelViewClicked = false;
        }

        @Override
        public void onActionUp(JigsawModelView modelView) {
            // Runs when a cell reports the end of a gesture. Unless a click already chose the
            // cell, the selection moves to the first cell that shows its boundary.
            if (!isModelViewClicked) {
                findSelectedView();
            }
        }
    };

    private JigsawModelView.OnSingleTapListener onSingleTapListener = new JigsawModelView.OnSingleTapListener() {

        @Override
        public void onSingleTap(JigsawModelView modelView) {
            // Clears every boundary and then draws it again on the picked cell, so only that cell
            // stays outlined before the activity gets the tap.
            setShowSelectedState(false);
            if (curModelView != null) {
                curModelView.setNeedDrawBoundary(true);
            }
            mActivity.onPhotoTaped(modelView);
        }
    };


    /**
     * A Drawable is stretched over the whole view. A Bitmap is drawn through the matrix made by
     * setBackgroundBitmapFitView. Anything else is unboxed as an int color.
     */
    private void drawBackground(Canvas canvas) {
        // 画背景
        if (background instanceof Drawable) {
            ((Drawable) background).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable) background).draw(canvas);
        } else if (background instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) background, matrix, paint);

        } else {
            canvas.drawColor((int) background);
        }
    }

    private void drawFrame(Canvas canvas) {

        // 画边框
        if (frameDrawableId > 0) {
            // 画相框
            Drawable drawable = getResources().getDrawable(frameDrawableId);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }


    private void findSelectedView() {
        // The first cell in list order whose boundary is drawn becomes curModelView; if no cell
        // shows a boundary, the selection is left unchanged.
        for (JigsawModelView modelView : modelViewList) {
            if (!modelView.isNeedDrawBoundary()) {
                continue;
            }
            if (!modelView.equals(curModelView)) {
                curModelView = modelView;
            }
            break;
        }
    }

    private void init() {
        // This goes through the overridden setBackgroundColor, so it sets the drawn background
        // object to white rather than the View's own background. It runs before matrix exists,
        // which only works because a color is not a Bitmap.
        setBackgroundColor(Color.WHITE);
        modelViewList = new ArrayList<JigsawModelView>();
        bundleList = new ArrayList<Bundle>();
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        // The default gap of 10 is applied inside each cell edge, so two neighbouring cells end up
        // 20 apart.
        space = 10;
        setPadding(5, 5, 5, 5);
        mLocationInWindow = new int[2];
    }

    private void onDrag(int x, int y) {
        if (dragImageView != null) {
            dragImageView.setAlpha(0.6f);
            // Centres the image on the pointer. x is a raw screen coordinate, while y is local to
            // this layout and is shifted by the layout's top in the window.
            dragImageView.setTranslationX(x - dragImageView.getWidth() / 2);
            dragImageView.setTranslationY(y - dragImageView.getHeight() / 2 + mLocationInWindow[1]);
        }
    }

    private void onDrop(int x, int y) {
        // A drop outside every cell (-1) or back on the source cell does nothing.
        int p = pointToPosition(x, y);
        if (p >= 0 && p != curSelection) {
            exchangeViews(p, curSelection);
        }
        isMoving = false;
    }

    private void exchangeViews(int p1, int p2) {
        // Each view keeps its slot and loads the other photo. Swapping the list first keeps
        // photos.get(i) matched to modelViewList.get(i).
        Collections.swap(photos, p1, p2);

        JigsawModelView v1 = modelViewList.get(p1);
        v1.resetOriginBitmap();
        CollagePhoto collagePhoto1 = photos.get(p1);
        BackgroundImageLoader.loadInto(mActivity, collagePhoto1.getPath(), collagePhoto1.getTransformation(), v1, false, false);
        v1.setCollagePhoto(collagePhoto1);

        JigsawModelView v2 = modelViewList.get(p2);
        v2.resetOriginBitmap();
        CollagePhoto collagePhoto2 = photos.get(p2);
        BackgroundImageLoader.loadInto(mActivity, collagePhoto2.getPath(), collagePhoto2.getTransformation(), v2, false, false);
        v2.setCollagePhoto(collagePhoto2);
    }

    private int pointToPosition(int x, int y) {
        if (tmpRegion == null) {
            tmpRegion = new Region();
        }
        // Walks from the last view to the first, so where regions overlap, the view added later
        // (drawn on top) wins. Each boundary region is shifted by margin plus padding; with
        // leftMargin 20 and padding 5, the view's local x 0 becomes 25 here.
        for (int i = modelViewList.size() - 1; i >= 0; i--) {
            JigsawModelView view = modelViewList.get(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            tmpRegion.setEmpty();
            tmpRegion.set(view.getBoundaryRegion());
            tmpRegion.translate(lp.leftMargin + getPaddingLeft(), lp.topMargin + getPaddingTop());
            if (tmpRegion.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private void startDrag(Bitmap bm, int x, int y) {
        // Removes any earlier floating image so only one exists at a time.
        stopDrag();

        ImageView iv = new ImageView(mActivity);
        iv.setImageBitmap(bm);
        iv.setAlpha(0.6f);
        iv.setTranslationX(x - bm.getWidth() / 2);
        iv.setTranslationY(y - bm.getHeight() / 2 + mLocationInWindow[1]);

        // The image goes into the activity's content frame at the bitmap's own size, so it floats
        // above the whole screen, not just this layout.
        FrameLayout frameLayout = (FrameLayout) mActivity.findViewById(android.R.id.content);
        frameLayout.addView(iv, new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));

        dragImageView = iv;
    }

    private void stopDrag() {
        if (dragImageView != null) {
            FrameLayout frameLayout = (FrameLayout) mActivity.findViewById(android.R.id.content);
            frameLayout.removeView(dragImageView);
            dragImageView = null;
            // Clearing the picked region makes the next touch-down run a fresh hit test.
            curRegion.setEmpty();
        }
    }

    /**
     * coorStr is a comma list of "x:y" points, and typeString holds "/"-separated groups of
     * comma-separated indices into it. The picked points are returned flat, in order. For example,
     * "0:0,1:0,1:1,0:1" with "0,1,2,3" gives those four points unchanged. The layout code reads
     * four entries per cell, the top-left first and the bottom-right third. A non-numeric index
     * throws NumberFormatException, and an index past the point list throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<String> str2Coor(String coorStr, String typeString) {

        List<String> coorList = new ArrayList<String>();

        String coorStrTem[] = null;
        String[] strArr = coorStr.split(",");

        String[] strOuterArr = typeString.split("/");

        for (String s : strOuterArr) {
            coorStrTem = s.split(",");
            int n = coorStrTem.length;
            int[] intTemArr = new int[n];
            for (int i = 0; i < n; i++) {
                intTemArr[i] = Integer.parseInt(coorStrTem[i]);
            }

            for (int i = 0; i < n; i++) {
                coorList.add(strArr[intTemArr[i]]);
            }
        }

        return coorList;

    }

    /**
     * Parses a "/"-separated list of integers, e.g. "1/0/2" into [1, 0, 2]; a null input gives
     * null, which reDraw and reLayout accept.
     */
    private ArrayList<Integer> str2TypeArr(String typeString) {
        if (typeString == null) {
            return null;
        }
        ArrayList<Integer> typeList = null;
        String[] strArr = typeString.split("/");
        typeList = new ArrayList<Integer>();
        for (String typeStr : strArr) {
            typeList.add(Integer.parseInt(typeStr));
        }
        return typeList;
    }


    public void deleteSelectedBitmap(CollagePhoto collagePhoto) {
        // The selection is dropped first because reDraw replaces every view. A new template is
        // then made from the remaining photo count (variant 0) and laid out at the current size.
        curRegion.setEmpty();
        curModelView = null;
        photos.remove(collagePhoto);
        TemplateSpec spec = TemplateFactory.specFor(photos.size());
        CollageTemplate model = TemplateFactory.create(mActivity, spec, 0);
        setTemplateEntity(model);
        reDraw(getWidth(), getHeight());
    }

    public void deleteSomeBitmap(ArrayList<CollagePhoto> collagePhotos) {
        curRegion.setEmpty();
        curModelView = null;
        // reDraw also calls this to drop photos whose bitmaps failed to load, which starts another
        // reDraw with the shorter list.
        photos.removeAll(collagePhotos);
        TemplateSpec spec = TemplateFactory.specFor(photos.size());
        CollageTemplate model = TemplateFactory.create(mActivity, spec, 0);
        setTemplateEntity(model);
        reDraw(getWidth(), getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 画背景
        drawBackground(canvas);
        // 画图片和边框
        super.dispatchDraw(canvas);
        // 画相框
        drawFrame(canvas);
    }

    public void flipSelectedBitmap(CollagePhoto photo, boolean horizontal) {
        // Changes the photo's stored transformation and reloads it into the picked cell; nothing
        // happens without a picked cell.
        if (curModelView != null) {
            if (horizontal) {
                photo.hFlip(mActivity);
            } else {
                photo.vFlip(mActivity);
            }
            curModelView.resetOriginBitmap();
            BackgroundImageLoader.loadInto(mActivity, photo.getPath(), photo.getTransformation(), curModelView, true, false);
        }
    }

    public int getBackgroundBlurProgress() {
        return mBackgroundBlurProgress;
    }

    public String getBackgroundImagePath() {
        // An unset path is reported as an empty string, never null.
        return mBackgroundImagePath == null ? "" : mBackgroundImagePath;
    }

    public Object getBackgroundObj() {
        return background;
    }

    public JigsawModelView getCurrentSelectedView() {
        return curModelView;
    }

    public int getFrameDrawableId() {
        return frameDrawableId;
    }

    public List<CollagePhoto> getImagePaths() {
        // Returns the live list, so callers see and can change the same photos this layout uses.
        return photos;
    }

    public int getItemCount() {

        return photos.size();
    }

    public List<JigsawModelView> getModelViewList() {
        return modelViewList;
    }

    public int getRadius() {
        return radius;
    }

    public boolean getShowSelectedState() {
        return showSelected;
    }

    public int getSpace() {
        return space;
    }

    public CollageTemplate getTemplateEntity() {
        return entity;
    }

    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        int x, y, pos;
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The down point is stored for later; windowX is taken as a raw screen x, and
            // startDrag uses it.
            x = downX = (int) ev.getX();
            y = downY = (int) ev.getY();
            windowX = (int) ev.getRawX();
            windowY = (int) ev.getY();
            // 判断如果当前选框存在,并且点击的区域在选框内,则不清空当前选框
            if (!curRegion.isEmpty() && curRegion.contains(x, y)) {
                curRegion.setEmpty();

            } else {
                pos = pointToPosition(x, y);
                if (pos >= 0) {
                    curSelection = pos;

                    JigsawModelView view = modelViewList.get(pos);
                    curRegion.set(view.getBoundaryRegion());
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    curRegion.translate(lp.leftMargin + getPaddingLeft(), lp.topMargin + getPaddingTop());
                    curModelView = modelViewList.get(pos);
                }
            }
        } else if (MotionEvent.ACTION_UP == ev.getAction()) {
            // Removes a floating image left by a drag that ends before onTouchEvent takes over.
            if (isMoving) {
                if (dragImageView != null && dragImageView.getAlpha() == 0.6f) {
                    stopDrag();
                    isMoving = false;
                }
            }
        }
        // Returning true once a drag has started sends the following events to onTouchEvent
        // instead of the cells.
        return isMoving;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // bundleList lives in this object, not in the returned Parcelable, so restored states only
        // reach views of the same instance. Bundle i goes to view i, so modelViewList must hold at
        // least as many views.
        for (int i = bundleList.size() - 1; i >= 0; i--) {
            modelViewList.get(i).restoreInstanceState(bundleList.get(i));
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        if (bundleList == null) {
            bundleList = new ArrayList<Bundle>();
        } else {
            bundleList.clear();
        }
        for (JigsawModelView modelView : modelViewList) {
            bundleList.add(modelView.saveInstanceState());
        }
        return super.onSaveInstanceState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap background is refitted to the new size; other kinds need no matrix.
        if (background instanceof Bitmap) {
            setBackgroundBitmapFitView(w, h);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Only a drag in progress is handled here; with no floating image, events go to
        // RelativeLayout.
        if (dragImageView != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = (int) event.getX();
                downY = (int) event.getY();
                windowX = (int) event.getRawX();
                windowY = (int) event.getY();
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                onDrag((int) event.getRawX(), (int) event.getY());

                int p = pointToPosition((int) event.getX(), (int) event.getY());
                if (p >= 0) {
                    if (movePosition != p) {
                        // The previous cell under the pointer loses its highlight unless it is the
                        // drag source, whose outline stays until the drop.
                        if (onMoveView != null && onMoveView != curModelView)
                            onMoveView.setNeedDrawBoundary(false);
                        movePosition = p;
                        onMoveView = modelViewList.get(p);
                        onMoveView.setNeedDrawBoundary(true);

                    }
                }
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                // The image is removed before the swap. Afterwards every drag highlight and the
                // pick are cleared, so the next gesture starts with nothing selected.
                stopDrag();
                onDrop(x, y);
                movePosition = -1;
                if (onMoveView != null && onMoveView != curModelView) {
                    onMoveView.setNeedDrawBoundary(false);
                }
                curModelView.setNeedDrawBoundary(false);
                curModelView = null;
                onMoveView = null;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void reDraw(final int w, final int h) {
        // Nothing is built until both the template positions and the photos are set, or while the
        // size is still zero.
        if (positionList == null || photos == null) {
            return;
        }
        if (w == 0 || h == 0) {
            return;
        }
        mActivity.processing(true);
        // Old cells go at once, and the activity shows its busy state until the new cells are
        // added on the UI thread.
        removeAllViews();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Locking on the layout makes concurrent reDraw calls load one after another
                // rather than interleaving.
                synchronized (JigsawModelLayout.this) {
                    final ArrayList<Bitmap> bitmaps = new ArrayList<>();
                    final ArrayList<CollagePhoto> failed = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        CollagePhoto collagePhoto = photos.get(i);
                        try {
                            Bitmap bitmap = BackgroundImageLoader.load(mActivity, collagePhoto.getPath(), collagePhoto.getTransformation());
                            bitmaps.add(bitmap);
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            failed.add(collagePhoto);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (modelViewList == null) {
                                modelViewList = new ArrayList<JigsawModelView>();
                            } else {
                                modelViewList.clear();
                            }
                            // A picture that can't be loaded is left out, as a deleted file is
                            // (GridCollageActivity.onDataChanged); with none left the screen closes.
                            if (!failed.isEmpty()) {
                                // If every photo failed, the activity is ended. Otherwise the
                                // failed ones are dropped, which calls reDraw again. Either way
                                // this pass builds no cells.
                                if (failed.size() == photos.size()) {
                                    AndroidUtil.end(mActivity);
                                } else {
                                    deleteSomeBitmap(failed);
                                }
                                return;
                            }
                            // Example: w = h = 1000 with 5 padding per side gives 990. With
                            // top-left "0.5:0", bottom-right "1:0.5" and space 10, left = 495+10 =
                            // 505, top = 10, right = 980 and bottom = 485, giving a 475x475 cell
                            // at margins (505, 10).
                            int width = w - getPaddingLeft() - getPaddingRight();
                            int height = h - getPaddingTop() - getPaddingBottom();
                            for (int i = 0; i < photos.size(); i++) {
                                JigsawModelView view = new JigsawModelView(mActivity);

                                String topLeftCoor[] = positionList.get(4 * i).split(":");
                                String bottomRightCoor[] = positionList.get(4 * i + 2).split(":");

                                int left = (int) (width * Float.parseFloat(topLeftCoor[0])) + space;
                                int top = (int) (height * Float.parseFloat(topLeftCoor[1])) + space;
                                int right = (int) (width * Float.parseFloat(bottomRightCoor[0])) - space;
                                int bottom = (int) (height * Float.parseFloat(bottomRightCoor[1])) - space;

                                // These w and h shadow the method's parameters and hold the cell
                                // size only.
                                int w = Math.abs(right - left);
                                int h = Math.abs(bottom - top);

                                LayoutParams lp = new LayoutParams(w, h);
                                lp.leftMargin = left;
                                lp.topMargin = top;

                                view.setLayoutParams(lp);
                                view.setCollagePhoto(photos.get(i));
                                view.setOnClickListener(itemOnClickListener);
                                view.setOnLongClickListener(itemOnLongClickListener);
                                view.setOnSingleTapListener(onSingleTapListener);
                                // 滑动、缩放监听
                                view.setOnActionListener(onActionUpListener);
                                // 双击居中监听
                                view.setOnDoubleTapListener(onDoubleTapListener);
                                if (typeArr != null && typeArr.size() > i) {
                                    view.setDisplayType(typeArr.get(i));
                                }
                                addView(view);
                                // Bitmap i matches photo i here because this branch is only
                                // reached when no load failed.
                                view.setImageBitmap(bitmaps.get(i));
                                modelViewList.add(view);
                            }
                            mActivity.processing(false);
                        }
                    });
                }
            }
        });
    }

    // 只是计算重布局,不获取图片
    public void reLayout(int w, int h) {
        // Same placement as reDraw, applied to the existing views without loading bitmaps;
        // modelViewList must already hold a view for each photo.
        if (positionList == null || photos == null) {
            return;
        }
        if (w == 0 || h == 0) {
            return;
        }

        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < photos.size(); i++) {
            JigsawModelView view = modelViewList.get(i);

            String topLeftCoor[] = positionList.get(4 * i).split(":");
            String bottomRightCoor[] = positionList.get(4 * i + 2).split(":");

            int left = (int) (width * Float.parseFloat(topLeftCoor[0])) + space;
            int top = (int) (height * Float.parseFloat(topLeftCoor[1])) + space;
            int right = (int) (width * Float.parseFloat(bottomRightCoor[0])) - space;
            int bottom = (int) (height * Float.parseFloat(bottomRightCoor[1])) - space;

            int w1 = Math.abs(right - left);
            int h1 = Math.abs(bottom - top);

            LayoutParams lp = new LayoutParams(w1, h1);
            lp.leftMargin = left;
            lp.topMargin = top;

            view.setLayoutParams(lp);
            view.setCollagePhoto(photos.get(i));
            if (typeArr != null && typeArr.size() > i) {
                view.setDisplayType(typeArr.get(i));
            }

        }
    }

    public void replaceSelectedBitmap(CollagePhoto collagePhoto) {
        if (curModelView != null) {
            // The cell's index in the view list is also its photo's index, so the new photo takes
            // the same slot in photos.
            int pos = modelViewList.indexOf(curModelView);
            photos.set(pos, collagePhoto);
            curModelView.resetOriginBitmap();
            curModelView.setCollagePhoto(collagePhoto);
            BackgroundImageLoader.loadInto(mActivity, collagePhoto.getPath(), collagePhoto.getTransformation(), curModelView, false, true);
        }
    }

    public void replaceSelectedBitmap(String path) {
        if (curModelView != null) {
            // Keeps the photo's transformation and only swaps its path before reloading.
            int pos = modelViewList.indexOf(curModelView);
            CollagePhoto collagePhoto = photos.get(pos);
            collagePhoto.setPath(path);
            curModelView.resetOriginBitmap();
            curModelView.setCollagePhoto(collagePhoto);
            BackgroundImageLoader.loadInto(mActivity, path, collagePhoto.getTransformation(), curModelView, false, true);
        }
    }

    public void rotateSelectedBitmap(CollagePhoto photo) {
        if (curModelView != null) {
            // The photo's stored transformation is rotated, then the picked cell reloads it with
            // the same flags as a flip.
            photo.rotate(mActivity);
            curModelView.resetOriginBitmap();
            BackgroundImageLoader.loadInto(mActivity, photo.getPath(), photo.getTransformation(), curModelView, true, false);
        }
    }

    /**
     * 设置背景.
     */
    @Override
    public void setBackground(Drawable drawable) {
        // Goes to the drawn background object, not the View's own background.
        setBackgroundObj(drawable);
    }

    /**
     * 设置背景图片大小,适应View
     */
    public void setBackgroundBitmapFitView(int bmpW, int bmpH) {
        // The parameters are the target view size, and background must be a Bitmap. The bitmap is
        // scaled to cover the view and centred, and the overflow is cropped. Example: view
        // 1000x500 (ratio 2) against bitmap 400x400 (ratio 1) scales by 2.5 to 1000x1000 and
        // shifts up by (500-1000)/2 = -250.
        Bitmap bmp = (Bitmap) background;
        matrix.reset();
        if (bmpW / (float) bmpH > bmp.getWidth() / (float) bmp.getHeight()) {
            float scale = bmpW / (float) bmp.getWidth();
            float dy = (bmpH - bmp.getHeight() * scale) / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate(0, dy);
        } else {
            float scale = bmpH / (float) bmp.getHeight();
            float dx = (bmpW - bmp.getWidth() * scale) / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, 0);

        }
    }

    public void setBackgroundBlurProgress(int progress) {
        mBackgroundBlurProgress = progress;
    }

    @Override
    public void setBackgroundColor(int color) {
        setBackgroundObj(color);
    }

    public void setBackgroundImagePath(String imagePath) {
        mBackgroundImagePath = imagePath;
    }

    @Override
    public void setBackgroundObj(Object object) {
        background = object;
        // A new bitmap is fitted to the current size right away; onSizeChanged refits it later.
        if (background instanceof Bitmap) {
            setBackgroundBitmapFitView(getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);

    }

    public void setFilter(final CollagePhoto photo, final GPUImageFilter filter, final boolean isFilter) {
        mActivity.processing(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The index is looked up on the executor thread, just before the update.
                final int index = photos.indexOf(photo);
                updateBitmap(photo, filter, isFilter, index);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.processing(false);
                        // A failed load has already updated the photo's filter. reDraw then
                        // rebuilds the collage and drops any photo that still cannot load.
                        if (filterLoadFailed) {
                            filterLoadFailed = false;
                            reDraw(getWidth(), getHeight());
                        }
                    }
                });
            }
        });
    }

    public void setFilter(final GPUImageFilter filter, final boolean isFilter) {
        mActivity.processing(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Updates run one photo at a time, and each finished bitmap is posted to its cell
                // on its own.
                for (int i = 0; i < photos.size(); i++) {
                    final CollagePhoto photo = photos.get(i);
                    updateBitmap(photo, filter, isFilter, i);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.processing(false);
                        if (filterLoadFailed) {
                            filterLoadFailed = false;
                            reDraw(getWidth(), getHeight());
                        }
                    }
                });
            }
        });
    }

    private void updateBitmap(final CollagePhoto photo, final GPUImageFilter filter, final boolean isFilter, final int index) {
        // isFilter picks which of the photo's two filter settings the filter replaces before the
        // photo is reloaded with its whole transformation.
        if (isFilter) {
            photo.setFilter(mActivity, filter);
        } else {
            photo.setAdjustFilter(mActivity, filter);
        }
        try {
            final Bitmap bitmap = BackgroundImageLoader.load(mActivity, photo.getPath(), photo.getTransformation());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result is applied on the UI thread, to the cell at the photo's index.
                    modelViewList.get(index).setImageBitmap(bitmap);

                }
            });
        } catch (ExecutionException e) {
            e.printStackTrace();
            // Interrupted loads are only logged and do not set the flag, so they cause no rebuild.
            filterLoadFailed = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setFrameDrawableId(int frameDrawableId) {
        this.frameDrawableId = frameDrawableId;
        invalidate();
    }

    public void setImagePathList(ArrayList<CollagePhoto> photos) {
        if (photos == null) {
            return;
        }
        // A null list is ignored. The list is kept by reference, so swaps and removals here also
        // change the caller's list.
        this.photos = photos;
    }

    public void setPadding(int space, int w, int h) {
        // The argument sets equal padding on all four sides, while the gap between cells stays at
        // the current this.space; cells are then re-placed for the given size.
        setPadding(space, space, space, space);
        setSpace(this.space, w, h);
    }


    public void setRadius(int radius) {
        this.radius = radius;
        // Existing cells get the new radius at once; cells built later by reDraw are not given it
        // here.
        for (int i = 0; i < modelViewList.size(); i++) {
            JigsawModelView jigsawModelView = modelViewList.get(i);
            jigsawModelView.setCornerRadius(radius);
            jigsawModelView.invalidate();
        }
    }

    public void setShowSelectedState(boolean showSelected) {
        this.showSelected = showSelected;
        // Turning the state off hides every cell's boundary; turning it on only sets the flag.
        if (!showSelected) {
            for (JigsawModelView modelView : modelViewList) {
                modelView.setNeedDrawBoundary(false);
            }
        }
    }

    public void setSpace(int space, int w, int h) {
        this.space = space;
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // Edits each cell's existing LayoutParams in place with the same formula as reDraw. It
        // needs a position entry set (four per cell) for every view.
        for (int i = 0; i < modelViewList.size(); i++) {
            JigsawModelView modelView = modelViewList.get(i);

            String topLeftCoor[] = positionList.get(4 * i).split(":");
            String bottomRightCoor[] = positionList.get(4 * i + 2).split(":");

            int left = (int) (width * Float.parseFloat(topLeftCoor[0])) + space;
            int top = (int) (height * Float.parseFloat(topLeftCoor[1])) + space;
            int right = (int) (width * Float.parseFloat(bottomRightCoor[0])) - space;
            int bottom = (int) (height * Float.parseFloat(bottomRightCoor[1])) - space;
            int w1 = Math.abs(right - left);
            int h1 = Math.abs(bottom - top);

            LayoutParams lp = (LayoutParams) modelView.getLayoutParams();
            lp.width = w1;
            lp.height = h1;
            lp.leftMargin = left;
            lp.topMargin = top;
            modelView.setLayoutParams(lp);
        }

    }

    public void setTemplateEntity(CollageTemplate entity) {
        // A null template is ignored. Parsing only refreshes positions and types, so reDraw or
        // reLayout must run before the cells move.
        if (entity != null) {
            this.entity = entity;
            this.positionList = str2Coor(entity.getValues(), entity.getLayout());
            this.typeArr = str2TypeArr(entity.getTypeString());
        }
    }

}
