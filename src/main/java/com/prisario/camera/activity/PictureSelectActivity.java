/*
 * Runs a photo picker screen with two tabs: a grid of all images and a list of albums. Opening an
 * album shows its images in a separate grid laid over the tabs, and a bottom strip collects up to
 * 9 picked photos, each checked for a width-to-height ratio between 0.25 and 4. Image and album
 * lists are read from AlbumManager on BackgroundExecutor and handed to the adapters through
 * runOnUiThread. Picks are then returned to the caller, handed to an editor, or passed to a
 * collage, stitching or slideshow step. The open tab and album are saved in CameraSettings and the
 * scroll position in ObjectCache, so that returning to the screen puts the user back where they
 * were.
 */
package com.prisario.camera.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.util.CameraSettings;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.prisario.base.BaseActivity;
import com.prisario.camera.adapter.AlbumAdapter;
import com.prisario.camera.adapter.ImageAdapter;
import com.prisario.camera.adapter.SelectImageAdapter;
import com.prisario.camera.adapter.SelectPagerAdapter;
import com.prisario.camera.entity.Photo;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.module.b.MediaChangeEvent;
import com.prisario.camera.gallery.util.thread.ThreadPools.BackgroundExecutor;
import com.prisario.camera.ui.ImagePreviewPager;
import com.prisario.camera.ui.decoration.SpaceItemDecoration;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.faceunity.activity.FUEditActivity;
import com.prisario.gallery.util.SlideVideoTask;
import com.lb.library.AndroidUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.ObjectCache;
import com.lb.library.ToastUtils;
import com.lb.library.WindowHelper;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class PictureSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Module ids passed in MODULE_ID; they decide what happens to a picked or captured photo and
     * where the Next button leads.
     */
    public static final int EDIT_ID = 0;
    public static final int GRID_COLLAGE_ID = 1;
    public static final int FREESTYLE_ID = 2;
    public static final int PIC_SEW_ID = 3;
    public static final int BEAUTIFY_ID = 4;
    public static final int VIDEO_ID = 5;
    public static final String MODULE_ID = "MODULE_ID";
    public static final String SELECTED_PATH = "SELECTED_PATH";
    public static final String SELECT_ONE = "PICTURE_SELECT_ACTIVITY_SELECT_ONE";
    public static final String PHOTO_DATUM = "PHOTO_DATUM";
    /**
     * Request codes for the screens started from the Next button; a RESULT_OK from any of them
     * hands the photos back to the bottom strip.
     */
    private static final int START_GRID_COLLAGE = 17;
    private static final int START_FREE_STYLE = 18;
    private static final int START_PICSEW = 19;
    private Toolbar mToolBar;
    private ImagePreviewPager mPreviewPager;
    private RecyclerView mAlbumImageRecyclerView;
    private RecyclerView mAllImageRecyclerView;
    private GridLayoutManager mAlbumImageLayoutManager;
    private ImageAdapter mAlbumImageAdapter;
    private ImageAdapter mAllImageAdapter;
    private GridLayoutManager mAllImageLayoutManager;
    private RecyclerView mAllAlbumRecyclerView;
    private AlbumAdapter mAllAlbumAdapter;
    /**
     * Album shown in the overlay grid; show() sets it, and savePagerAndAlbum serialises it to JSON
     * so it can be reopened later.
     */
    private GroupEntity album;
    private SelectPagerAdapter mPagerAdapter;
    private AppCompatImageView mTakePicture;

    private SelectImageAdapter mSelectImageAdapter;
    private RecyclerView mSelectImageRecyclerView;
    private ViewPager mSelectViewPager;
    /**
     * Equal to SELECT_ONE when the screen picks one photo that is handled at once instead of
     * collected in the strip.
     */
    private String intentAction;
    private int mModuleId;
    /**
     * Set once an editor has been launched in single-select mode so that a second tap cannot
     * launch another; onResume clears it.
     */
    private boolean isClicked;
    /**
     * Read from the "OPEN_KEY" extra with -1 as default; only the values 0 and 1 are forwarded to
     * the grid collage screen.
     */
    private int openKey;
    private String openGroupName;
    private View albumEmptyView;
    private View imageEmptyView;

    /**
     * Starts the picker for a result with request code 3; the SELECT_ONE action switches to
     * single-select mode, which hides the bottom strip.
     */
    public static void openActivity(BaseActivity activity, int moduleId, boolean isSelectOne) {
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra(MODULE_ID, moduleId);
        if (isSelectOne)
            intent.setAction(SELECT_ONE);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Both cached values must be present, because each is unboxed to int. The layout manager is
     * picked the same way as in saveListPosition, so the offset goes back to the list it was read
     * from.
     */
    private void restoreListPosition() {
        Object lastOffset = ObjectCache.get("RecyclerView_lastOffset", false);
        Object lastPosition = ObjectCache.get("RecyclerView_lastPosition", false);
        if (lastPosition != null && lastOffset != null) {
            int offset = (int) lastOffset;
            int position = (int) lastPosition;
            LinearLayoutManager manager = mAlbumImageRecyclerView.isShown() ? mAlbumImageLayoutManager : mAllImageLayoutManager;
            manager.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * The pager index is restored first. An empty saved album string means no album was open, so
     * the overlay stays hidden. isRestore reaches show() as isUpdateScroll, which asks it to
     * restore the list position as well.
     */
    private void restorePagerAndAlbum(boolean isRestore) {
        // 重新按成恢复 到上一个页面时候
        mSelectViewPager.setCurrentItem(CameraSettings.getInstance().getSelectPagerIndex(), false);
        String savedAlbum = CameraSettings.getInstance().getSavedAlbum();
        if (!savedAlbum.equals("")) {
            show(new Gson().fromJson(savedAlbum, GroupEntity.class), false, isRestore);
        }
    }

    /**
     * Records the first visible child's adapter position and its top offset in pixels. When the
     * list sits at position 0 with offset 0, nothing is written, so any values stored earlier are
     * kept.
     */
    private void saveListPosition() {
        LinearLayoutManager manager = mAlbumImageRecyclerView.isShown() ? mAlbumImageLayoutManager : mAllImageLayoutManager;
        View view = manager.getChildAt(0);
        if (view != null) {
            int offset = view.getTop();
            int position = manager.getPosition(view);
            if (offset != 0 || position != 0) {
                ObjectCache.put("RecyclerView_lastOffset", offset);
                ObjectCache.put("RecyclerView_lastPosition", position);
            }
        }
    }

    /**
     * An empty string is stored when the album grid is hidden; restorePagerAndAlbum reads that as
     * no album to reopen.
     */
    private void savePagerAndAlbum() {
        CameraSettings.getInstance().setSelectPagerIndex(mSelectViewPager.getCurrentItem());
        CameraSettings.getInstance().setSavedAlbum(mAlbumImageRecyclerView.isShown() ? new Gson().toJson(album) : "");
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // The intent extras default to -1 when absent; mModuleId == -1 later makes show() restore
        // the saved scroll position.
        intentAction = getIntent().getAction();
        mModuleId = getIntent().getIntExtra(MODULE_ID, -1);
        openKey = getIntent().getIntExtra("OPEN_KEY", -1);
        openGroupName = getIntent().getStringExtra("OPEN_GROUP_NAME");
        mToolBar = findViewById(R.id.toolbar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTakePicture = findViewById(R.id.take_picture);
        mTakePicture.setOnClickListener(this);
        // 全部图片的显示
        int spanCount = getResources().getInteger(R.integer.grid_span_count);
        int spacing = DisplayUtils.dpToPx(this, 2);
        View pagerAllImage = getLayoutInflater().inflate(R.layout.recycler_view, null);
        imageEmptyView = pagerAllImage.findViewById(R.id.empty_view);
        mAllImageRecyclerView = pagerAllImage.findViewById(R.id.recycler_view);
        mAllImageLayoutManager = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
        mAllImageRecyclerView.setLayoutManager(mAllImageLayoutManager);
        mAllImageRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing, true, true));
        mAllImageAdapter = new ImageAdapter(this);
        mAllImageRecyclerView.setAdapter(mAllImageAdapter);
        // The posted UI runnable uses albumEmptyView and mAllAlbumAdapter, which are only assigned
        // further down. A runnable posted from a background thread runs after bindView has
        // returned on the UI thread. Both empty views are driven by whether the image list is
        // empty, not the album list.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List images = AlbumManager.getInstance().getAllImages();
                List albums = AlbumManager.getInstance().getAlbums();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageEmptyView.setVisibility(images == null || images.isEmpty() ? View.VISIBLE : View.GONE);
                        albumEmptyView.setVisibility(images == null || images.isEmpty() ? View.VISIBLE : View.GONE);
                        mAllImageAdapter.setData(images);
                        mAllAlbumAdapter.setData(albums);
                    }
                });
            }
        });
        // 相册的 显示
        View pagerAlbum = getLayoutInflater().inflate(R.layout.recycler_view, null);
        albumEmptyView = pagerAlbum.findViewById(R.id.empty_view);
        mAllAlbumRecyclerView = pagerAlbum.findViewById(R.id.recycler_view);
        mAllAlbumRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAllAlbumAdapter = new AlbumAdapter(this);
        mAllAlbumRecyclerView.setAdapter(mAllAlbumAdapter);
        // 两个tab 的显示
        TabLayout mTabLayout = findViewById(R.id.tab_layout);
        mSelectViewPager = findViewById(R.id.select_pager);
        mTabLayout.setupWithViewPager(mSelectViewPager);
        // Page 0 is the all-images grid and page 1 the album list; this order is the index that
        // CameraSettings stores.
        ArrayList<View> list = new ArrayList<>();
        list.add(pagerAllImage);
        list.add(pagerAlbum);
        mPagerAdapter = new SelectPagerAdapter(this, list);
        mSelectViewPager.setAdapter(mPagerAdapter);
        // 文件夹 里面列表图片
        mAlbumImageRecyclerView = findViewById(R.id.album_photo_list);
        mAlbumImageLayoutManager = new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false);
        mAlbumImageRecyclerView.setLayoutManager(mAlbumImageLayoutManager);
        mAlbumImageRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing, true, true));
        mAlbumImageAdapter = new ImageAdapter(this);
        mAlbumImageRecyclerView.setAdapter(mAlbumImageAdapter);
        //底部选中 item的显示
        mSelectImageRecyclerView = findViewById(R.id.select_image_list);
        mSelectImageRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mSelectImageAdapter = new SelectImageAdapter(this);
        mSelectImageRecyclerView.setAdapter(mSelectImageAdapter);
        // 选中图片的 数字显示
        TextView selectText = findViewById(R.id.select_text);
        // The counter starts at 0; bindCounters lets the selection adapter update this text and
        // the Next button itself.
        selectText.setText(String.format(getString(R.string.selected_amount), 0));
        TextView selectNext = findViewById(R.id.select_btn_next);
        selectNext.setOnClickListener(this);
        mSelectImageAdapter.bindCounters(selectText, selectNext);
        View selectShadow = findViewById(R.id.picture_select_shadow);
        View line = findViewById(R.id.line);
        View selectClear = findViewById(R.id.select_btn_clear);
        selectClear.setOnClickListener(this);
        // Single-select mode hides the selection strip, its counters and its buttons, since a pick
        // never stays in the strip.
        if (intentAction != null && intentAction.equals(SELECT_ONE)) {
            selectShadow.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            mSelectImageRecyclerView.setVisibility(View.GONE);
            selectClear.setVisibility(View.GONE);
            selectNext.setVisibility(View.GONE);
            selectText.setVisibility(View.GONE);
        }
        mPreviewPager = new ImagePreviewPager(this);

        // Earlier picks are added back through notifyAddPath, so they pass the same 9-photo limit
        // and ratio check as new taps.
        ArrayList<String> paths = getIntent().getStringArrayListExtra(SELECTED_PATH);
        if (paths != null) {
            if (paths.size() > 0) {
                for (String path : paths) {     //把之前选择过的图片添加到选中图片数据中
                    notifyAddPath(path);
                }
            }
        }
        // false here means show() restores the scroll position only when no module id was passed.
        restorePagerAndAlbum(false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_select;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        WindowHelper.setupWindow(this);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected boolean isBlackStatusText() {
        return true;
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    //把图片路径添加到选中列表  单选模式下直接返回结果或进入编辑
    public void notifyAddPath(String originalPreviewPath) {
        // The limit is checked before any decoding, so a tap on a full strip costs only a toast.
        if (mSelectImageAdapter.getItemCount() >= 9) {
            ToastUtils.show(this, R.string.collage_photo_amount_tip);
            return;
        }
        // inJustDecodeBounds fills in only outWidth and outHeight without loading pixels, which is
        // enough for the ratio check.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originalPreviewPath, options);
        // For example, 4000x3000 gives 1.33 and is accepted, while 1000x5000 gives 0.2 and is
        // rejected with a toast.
        float p = (float) options.outWidth / options.outHeight;
        if (p > 0.25 && p < 4) {
            Photo photo = new Photo(originalPreviewPath, options.outWidth, options.outHeight);
            if (intentAction != null && intentAction.equals(SELECT_ONE)) {
                // State is saved before leaving so that restorePagerAndAlbum and
                // restoreListPosition can reopen the same tab, album and scroll spot.
                savePagerAndAlbum();
                saveListPosition();
                if (mModuleId == EDIT_ID || mModuleId == BEAUTIFY_ID) {// 如果是  美颜 或者是 编辑
                    // Guards against repeated taps starting several editors before this activity
                    // is paused and resumed.
                    if (isClicked) {
                        return;
                    }
                    isClicked = true;
                    if (mModuleId == EDIT_ID) {
                        ActivityLauncher.startEdit(this, Uri.parse("file://" + originalPreviewPath), 2);
                    } else {
                        FUEditActivity.start(this, originalPreviewPath);
                    }
                } else {
                    // 如果不是，返回
                    Intent i = new Intent();
                    i.putExtra(PHOTO_DATUM, photo);
                    setResult(RESULT_OK, i);
                    AndroidUtil.end(this);
                }
                return;
            }
            mSelectImageAdapter.addPhoto(photo);
            // Scrolls the strip toward its end so the newly added photo comes into view.
            mSelectImageRecyclerView.smoothScrollToPosition(mSelectImageAdapter.getItemCount());
        } else {
            ToastUtils.show(this, R.string.proportion_is_not_supported_tip);
        }
    }

    //传出 photo的列表 和 当前位置下标
    //显示原图片预览
    public void notifyExpandImage(List<ImageEntity> photoList, int currentItem) {
        // Opens the full-size preview over the lists at currentItem; onBackPressed closes it and
        // onClick can add its current image.
        mPreviewPager.show(photoList, currentItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is handled as a capture whose file is at ActivityLauncher.capturedPath,
        // checked with the same ratio test as a picked photo.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(ActivityLauncher.capturedPath, options);
            float p = (float) options.outWidth / options.outHeight;
            if (p > 0.25 && p < 4) {
                // Edit opens the editor and the three collage-style modules add the photo to the
                // strip. Every other id, including BEAUTIFY_ID, VIDEO_ID and -1, returns the photo
                // to the caller and closes.
                switch (mModuleId) {
                    case EDIT_ID:
                        ActivityLauncher.startEdit(this, Uri.parse("file://" + ActivityLauncher.capturedPath), 2);
                        break;
                    case GRID_COLLAGE_ID:
                    case FREESTYLE_ID:
                    case PIC_SEW_ID:
                        mSelectImageAdapter.addPhoto(new Photo(ActivityLauncher.capturedPath, options.outWidth, options.outHeight));
                        mSelectImageRecyclerView.smoothScrollToPosition(mSelectImageAdapter.getItemCount());
                        break;
                    default:
                        Intent i = new Intent();
                        i.putExtra(PHOTO_DATUM, new Photo(ActivityLauncher.capturedPath, options.outWidth, options.outHeight));
                        setResult(RESULT_OK, i);
                        AndroidUtil.end(this);
                }
            } else {
                ToastUtils.show(this, R.string.proportion_is_not_supported_tip);
            }
        } else if (requestCode == START_GRID_COLLAGE || requestCode == START_FREE_STYLE || requestCode == START_PICSEW) {
            if (resultCode == RESULT_OK) {
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("PHOTO_DATUM");
                mSelectImageAdapter.addPhotos(photos);
                mSelectImageRecyclerView.smoothScrollToPosition(mSelectImageAdapter.getItemCount());
                restorePagerAndAlbum(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes layers one at a time: the preview first, then the album overlay, and only
        // then the activity.
        if (mPreviewPager.isShowing()) {
            mPreviewPager.hide();
            if (mAlbumImageRecyclerView.isShown()) {
                mToolBar.setTitle(album.getName());
            } else {
                mToolBar.setTitle(R.string.select_photos_title);
            }
            // The take-picture button stays hidden until setToolbarTitle shows it again.
            mTakePicture.setVisibility(View.GONE);
            return;
        }
        if (mAlbumImageRecyclerView.isShown()) {
            mAlbumImageRecyclerView.setVisibility(View.GONE);
            mToolBar.setTitle(R.string.select_photos_title);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_picture:
                // The same 9-photo limit as notifyAddPath applies before the camera is started.
                if (mSelectImageAdapter.getItemCount() >= 9) {
                    ToastUtils.show(this, R.string.collage_photo_amount_tip);
                    return;
                }
                // While the preview is open this button adds the previewed image; otherwise it
                // starts the camera, whose result comes back in onActivityResult.
                if (mPreviewPager.isShowing()) {
                    notifyAddPath(mPreviewPager.getCurrentPath());
                } else {
                    ActivityLauncher.takePicture(this);
                }
                break;
            case R.id.select_btn_next:
                if (mSelectImageAdapter.getItemCount() > 0) {
                    Intent intent;
                    // Each collage module gets the current selection as a Parcelable list under
                    // PHOTO_DATUM and answers with its own request code.
                    if (mModuleId == PIC_SEW_ID) {
                        intent = new Intent(this, PicsewActivity.class);
                        intent.putParcelableArrayListExtra(PHOTO_DATUM, mSelectImageAdapter.getSelectedPhotos());
                        startActivityForResult(intent, START_PICSEW);
                    } else if (mModuleId == GRID_COLLAGE_ID) {
                        intent = new Intent(this, GridCollageActivity.class);
                        intent.putParcelableArrayListExtra(PHOTO_DATUM, mSelectImageAdapter.getSelectedPhotos());
                        // The open key and group name are forwarded only when the key is 0 or 1;
                        // the default -1 sends neither.
                        if (openKey == 0) {
                            intent.putExtra("OPEN_KEY", openKey);
                            intent.putExtra("OPEN_GROUP_NAME", openGroupName);
                        }
                        if (openKey == 1) {
                            intent.putExtra("OPEN_KEY", openKey);
                            intent.putExtra("OPEN_GROUP_NAME", openGroupName);
                        }
                        startActivityForResult(intent, START_GRID_COLLAGE);
                    } else if (mModuleId == FREESTYLE_ID) {
                        intent = new Intent(this, FreeStyleActivity.class);
                        intent.putParcelableArrayListExtra(PHOTO_DATUM, mSelectImageAdapter.getSelectedPhotos());
                        startActivityForResult(intent, START_FREE_STYLE);
                    } else if (mModuleId == VIDEO_ID) {
                        // The slideshow module starts SlideVideoTask with the selection instead of
                        // another screen.
                        new SlideVideoTask(this, mSelectImageAdapter.getSelectedPhotos()).execute();
                    }
                    // State is saved after the launch for every module, so restorePagerAndAlbum
                    // can put the screen back when a result returns.
                    savePagerAndAlbum();
                    saveListPosition();
                }
                break;
            case R.id.select_btn_clear:
                // Clearing is skipped when nothing is selected.
                if (mSelectImageAdapter.getItemCount() > 0) {
                    mSelectImageAdapter.clearSelected();
                }
                break;
            default:
                break;
        }
    }

    //首先刷新所有图片 和专辑相册  底部选中列表 把丢失的图片删除
    //如果跳转到具体的相册就刷新 专辑里面的图片
    public void onDataChanged() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List images = AlbumManager.getInstance().getAllImages();
                List albums = AlbumManager.getInstance().getAlbums();
                ArrayList<Photo> photos = mSelectImageAdapter.getSelectedPhotos();
                final ArrayList<Photo> removePhotos = new ArrayList<>();
                if (photos != null && !photos.isEmpty()) {
                    for (Photo photo : photos) {
                        if (!new File(photo.getPath()).exists()) {
                            removePhotos.add(photo);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageEmptyView.setVisibility(images == null || images.isEmpty() ? View.VISIBLE : View.GONE);
                        albumEmptyView.setVisibility(images == null || images.isEmpty() ? View.VISIBLE : View.GONE);
                        mAllImageAdapter.setData(images);
                        mAllAlbumAdapter.setData(albums);
                        if (removePhotos.size() > 0) {
                            mSelectImageAdapter.removePhotos(removePhotos);
                        }
                    }
                });
            }
        });
        // Reloads the open album without jumping to the top; scroll is restored only when no
        // module id was passed.
        if (mAlbumImageRecyclerView.getVisibility() == View.VISIBLE) {  //更新相册里的图片
            show(album, false, false);
        }
    }

    /**
     * Both bus events lead to the same full rescan; isBusNeeded returning true keeps this activity
     * subscribed.
     */
    @Subscribe
    public void onDataChanged(MediaChangeEvent event) {
        onDataChanged();
    }

    @Subscribe
    public void onDataChanged(DataChangeEvent event) {
        onDataChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here lets single-select mode launch an editor again after returning
        // from one.
        isClicked = false;
    }

    public void setToolbarTitle(String title) {
        mToolBar.setTitle(title);
        // In EDIT_ID mode the button shows a selected icon, and in every other mode an add icon;
        // either way it becomes visible.
        mTakePicture.setImageResource(mModuleId == EDIT_ID ? R.drawable.vector_selected : R.drawable.vector_add);
        mTakePicture.setVisibility(View.VISIBLE);
    }

    //进入相册 title相册名称
    public void show(final GroupEntity targetAlbum, final boolean isScrollTop, final boolean isUpdateScroll) {
        if (targetAlbum != null) {
            album = targetAlbum;
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    //通过id 获取专辑相册里面的所有图片
                    final List list = AlbumManager.getInstance().loadAlbum(targetAlbum);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAlbumImageAdapter.setData(list);   //把专辑的图片设置到 适配器中
                            if (mAlbumImageRecyclerView.getVisibility() != View.VISIBLE) {
                                mAlbumImageRecyclerView.setVisibility(View.VISIBLE);
                            }
                            // isScrollTop takes priority; a saved position is restored only when
                            // the caller did not ask for the top.
                            if (isScrollTop) {
                                mAlbumImageRecyclerView.scrollToPosition(0);    //设置相册滚动到第一个位置
                            }else if (mModuleId == -1 || isUpdateScroll) {
                                restoreListPosition();  //如果没有模块id 或者重新更新相册中图片时  重新恢复滚动到之前位置
                            }
                            mToolBar.setTitle(targetAlbum.getName());   //标题 相册名称
                        }
                    });
                }
            });
        }
    }
}
