/*
 * The gallery's search screen: a text field over the media store's photos; each change of the text
 * lists, grouped by date, the photos whose file name or album name contains it (case-insensitive).
 */
package com.android.camera.gallery.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.android.camera.gallery.util.GallerySettings;
import com.lb.library.AndroidUtil;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.gallery.adapter.PictureAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import photo.filter.selfie.beauty.camera.R;

/**
 * Every edit of the field starts a search through the TextWatcher callbacks; only afterTextChanged
 * does any work, and the results are shown through showResult.
 */
public class SearchActivity extends BaseGalleryActivity implements View.OnClickListener, TextWatcher {
    PictureAdapter mSearchAdapter;
    RecyclerView mSearchImageRecyclerview;
    GridLayoutManager mLayoutManager;
    private EditText mSearchEdit;
    private View mEmptyView;
    /** The text of the latest search; results of an older one are dropped. */
    private String mQuery = "";

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        findViewById(R.id.search_back).setOnClickListener(this);
        mEmptyView = findViewById(R.id.search_empty);
        mSearchEdit = findViewById(R.id.search_edit);
        mSearchEdit.addTextChangedListener(this);
        mSearchImageRecyclerview = findViewById(R.id.recyclerview);
        // The grid uses the gallery's configured column count, so it matches the other gallery
        // screens.
        mLayoutManager = new GridLayoutManager(this, GallerySettings.getInstance().getColumnsSize());
        mLayoutManager.setSpanSizeLookup(new SearchSpanLookup(this));
        mSearchImageRecyclerview.setLayoutManager(mLayoutManager);
        mSearchAdapter = new PictureAdapter(this, null);
        mSearchImageRecyclerview.setAdapter(mSearchAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_back) {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onBackPressed() {
        // While photos are being selected, back first ends the selection through
        // SearchAdapterCallback's onComplete; only a second back closes the screen.
        if (mSearchAdapter.getSelectionManager().isSelectionMode()) {
            new SearchAdapterCallback(this).onComplete();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes whitespace-only text an empty query, e.g. "  " clears the results without
        // a search.
        final String query = s.toString().trim();
        // mQuery is set before the search starts so showResult can tell stale results. Example:
        // typing "ca" then "cat" starts two searches; if "ca" finishes last, "ca" no longer equals
        // mQuery "cat" and its groups are dropped.
        mQuery = query;
        if (query.isEmpty()) {
            // An empty query clears the list at once on the main thread, without a background
            // search.
            showResult(query, new ArrayList<ImageGroupEntity>());
            return;
        }
        // The media store query blocks, so it runs in the background.
        ThreadPools.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The matching photos are found first and only then grouped by day, so days
                // without a match never appear.
                final List<ImageGroupEntity> groups = AlbumManager.groupByDay(filter(AlbumManager.getInstance().getAllImages(), query));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(query, groups);
                    }
                });
            }
        });
    }

    private void showResult(String query, List<ImageGroupEntity> groups) {
        // Results reaching a destroyed screen, or answering an older query, are ignored.
        if (isDestory || !query.equals(mQuery)) {
            return;
        }
        mSearchAdapter.setImageGroups(groups);
        // The empty view appears only when a real query found nothing; a cleared field shows
        // neither results nor the empty message.
        mEmptyView.setVisibility(groups.isEmpty() && !query.isEmpty() ? View.VISIBLE : View.GONE);
        // Posted so the scroll runs after the new groups are laid out.
        mSearchImageRecyclerview.post(new SearchScrollRunnable(this));
    }

    /** The images whose file name or album name contains {@code query}, ignoring case. */
    static List<ImageEntity> filter(List<ImageEntity> images, String query) {
        // Lowercasing with Locale.ROOT keeps matching the same on every device locale. Example:
        // "IMG" matches "img_0012.jpg" and an album named "Imgs".
        String key = query.toLowerCase(Locale.ROOT);
        List<ImageEntity> found = new ArrayList<>();
        for (ImageEntity image : images) {
            String bucket = image.getBucketName();
            if (image.getName().toLowerCase(Locale.ROOT).contains(key)
                    || (bucket != null && bucket.toLowerCase(Locale.ROOT).contains(key))) {
                found.add(image);
            }
        }
        return found;
    }
}
