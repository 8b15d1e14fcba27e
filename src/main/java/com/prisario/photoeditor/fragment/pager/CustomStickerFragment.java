/*
 * Lists stickers made from the user's own photos, kept as PNG files named by creation time in the
 * "CustomSticker" folder, newest first, after a leading "add" cell. Picking a photo from the add
 * cell or the empty-state button comes back in onActivityResult, which shrinks and writes the file
 * and then posts CustomStickerEvent; this fragment takes that event from the app bus and reloads
 * the list. Tapping a sticker posts StickerSelectEvent with its path. A long press toggles the
 * shared isDeleteMode flag, which every sticker cell reads to show its delete button, and hiding
 * the view turns the flag off.
 */
package com.prisario.photoeditor.fragment.pager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.model.event.CustomStickerEvent;
import com.prisario.photoeditor.model.event.StickerSelectEvent;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.PathUtil;
import com.prisario.photoeditor.view.VisibleFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomStickerFragment extends BaseFragment {
    /**
     * Both pick entry points use this code, and onActivityResult ignores any other.
     */
    private static final int REQUEST_PICK_STICKER = 81;
    /** Longest side of a custom sticker's image. */
    private static final int MAX_SIZE = 512;
    private RecyclerView stickerRecyclerView;
    private View choosePhotoBtn;
    private GridLayoutManager layoutManager;
    private CustomStickerAdapter adapter;
    /**
     * One flag for the whole grid; each sticker cell reads it in showDeleteBtn.
     */
    private boolean isDeleteMode;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_custom_sticker;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Consuming every touch keeps taps on empty space from reaching views below this panel.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        stickerRecyclerView = view.findViewById(R.id.recycler_view);
        choosePhotoBtn = view.findViewById(R.id.choose_photo_btn);
        choosePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for a single photo; the "add" cell opens it the same way.
                ActivityLauncher.pickImage(CustomStickerFragment.this, REQUEST_PICK_STICKER);
            }
        });
        stickerRecyclerView.setHasFixedSize(true);
        // Four columns, with the add cell always first.
        layoutManager = new GridLayoutManager(mActivity, 4);
        stickerRecyclerView.setLayoutManager(layoutManager);
        adapter = new CustomStickerAdapter();
        stickerRecyclerView.setAdapter(adapter);
        // The adapter must exist before refreshData, since it hands the file list to it.
        refreshData();
        ((VisibleFrameLayout) view).setVisibilityChangedListener(new VisibleFrameLayout.VisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    isDeleteMode = false;
                    // The range starts at 1 and covers getItemCount() - 1 cells, so only sticker
                    // cells get the payload and the add cell is skipped.
                    adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
                }
            }
        });
        isDeleteMode = false;
    }

    @Subscribe
    public void onCustomSticker(CustomStickerEvent event) {
        refreshData();
    }

    /** The picked photo becomes a custom sticker: scaled to 512 px at most, saved as PNG. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick or a result without a Uri leave everything unchanged.
        if (requestCode != REQUEST_PICK_STICKER || resultCode != android.app.Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = decode(data.getData());
        if (bitmap == null) {
            return;
        }
        File root = new File(PathUtil.getPath("CustomSticker"));
        // Creates the folder on the first sticker; if it still cannot be written, the stream
        // constructor throws and the method returns.
        root.mkdirs();
        // File names are the time of adding, which the list sorts by.
        try (OutputStream out = new FileOutputStream(new File(root, String.valueOf(System.currentTimeMillis())))) {
            // PNG is lossless, so transparency survives.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write failure no event is posted, so the list is not reloaded.
            return;
        }
        // The event reaches onCustomSticker here, which reloads the list from disk.
        EventBus.getDefault().post(new CustomStickerEvent());
    }

    /**
     * Decodes in two passes, first reading only the bounds and then the pixels, so a large photo
     * is never loaded at full size; returns null if the Uri cannot be opened or decoded.
     */
    private Bitmap decode(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        // The sample size doubles until the longest side divided by it is at most 1024; for
        // 4000x3000 that stops at 4, decoding about 1000x750. If the bounds could not be read,
        // outWidth is -1 and the loop does not run.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        // The stream is opened again because the bounds pass used up the first one.
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // Capping the scale at 1 means small images are never enlarged; 1000x750 scales by 0.512
        // to 512x384, and 300x200 stays as it is.
        float scale = Math.min(1f, MAX_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }

    /**
     * A missing folder gives a null list, which leaves only the add cell and switches to the empty
     * state.
     */
    public void refreshData() {
        File root = new File(PathUtil.getPath("CustomSticker"));
        if (!root.exists()) {
            adapter.setFiles(null);
        } else {
            List<File> files = FileUtil.listFiles(root, false);
            // newest first; file names are numeric
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Sorts by descending number, so every file name in the folder must parse as a
                    // long or parseLong throws NumberFormatException.
                    if (Long.parseLong(o1.getName()) > Long.parseLong(o2.getName())) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            adapter.setFiles(files);
        }
    }

    private class CustomStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<File> files;

        @Override
        public int getItemCount() {
            // The add cell is always present, even with a null list.
            return files != null ? files.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the add cell at position 0; every other position is a sticker.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        public void setFiles(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
            // More than one cell means at least one sticker, so the grid shows; otherwise the
            // choose-photo button takes its place.
            if (getItemCount() > 1) {
                choosePhotoBtn.setVisibility(View.INVISIBLE);
                stickerRecyclerView.setVisibility(View.VISIBLE);
            } else {
                choosePhotoBtn.setVisibility(View.VISIBLE);
                stickerRecyclerView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((CustomAddHolder) holder).bind(position);
            } else ((CustomStickerHolder) holder).bind(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // A payload update only toggles the delete button, and only on sticker cells.
                if (getItemViewType(position) != 0) {
                    ((CustomStickerHolder) holder).showDeleteBtn();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new CustomAddHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_custom_sticker_add, parent, false));
            }
            return new CustomStickerHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_custom_sticker, parent, false));
        }
    }

    private class CustomAddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CustomAddHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * The add cell has a fixed layout, so there is nothing to bind.
         */
        public void bind(int position) {
        }

        @Override
        public void onClick(View v) {
            ActivityLauncher.pickImage(CustomStickerFragment.this, REQUEST_PICK_STICKER);
        }
    }

    private class CustomStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final AppCompatImageView stickerItemThumb;
        private final View stickerDeleteBtn;

        public CustomStickerHolder(View itemView) {
            super(itemView);
            stickerDeleteBtn = itemView.findViewById(R.id.sticker_delete_btn);
            // The delete button and the whole cell share one click handler, told apart by view id.
            stickerDeleteBtn.setOnClickListener(this);
            stickerItemThumb = itemView.findViewById(R.id.sticker_item_thumb);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(int position) {
            showDeleteBtn();
            // Position minus one skips the add cell; position 1 shows files.get(0), the newest
            // sticker.
            BackgroundImageLoader.loadThumbnail(mActivity, adapter.files.get(position - 1).getPath(), stickerItemThumb);
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            int position = getAdapterPosition();
            // NO_POSITION means the holder was removed before layout, so there is no file to act
            // on.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            File file = adapter.files.get(position - 1);
            if (viewId == R.id.sticker_delete_btn) {
                // Deletes the file and reloads from disk; delete mode stays on for the remaining
                // cells.
                com.lb.library.FileUtil.deleteFile(file);
                refreshData();
            } else {
                EventBus.getDefault().post(new StickerSelectEvent(0, file.getPath()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Toggles delete mode for every sticker cell at once, and returning true consumes the
            // long press so no click follows it.
            isDeleteMode = !isDeleteMode;
            adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1, "DELETE_BTN");
            return true;
        }

        public void showDeleteBtn() {
            stickerDeleteBtn.setVisibility(isDeleteMode ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
