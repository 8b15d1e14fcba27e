/*
 * Screen that shows a finished puzzle image and a horizontal row of share targets under it. The
 * image path arrives as an intent extra set by open. onCreate loads the image and fills three
 * parallel arrays (icons, package names, labels) that PuzzleShareAdapter and FilterHolder read by
 * row position. A click on row 0 opens the system chooser, row 1 shows a toast with the path, and
 * any other row looks up that package's image SEND activity and starts it directly. The activity
 * registers with ActivityRegistry in onCreate and unregisters in onDestroy.
 */
package com.prisario.photoeditor.puzzle.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import lib.app.base.common.ActivityRegistry;
import photo.lib.core.widget.decoration.DividerDecoration;
import base.common.app.image.loader.ImageLoader;

import com.prisario.photoeditor.view.photoview.PhotoView;
import com.lb.library.DisplayUtils;

import java.io.File;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

public class PuzzleShareActivity extends AppCompatActivity implements View.OnClickListener {
    static {
        // Runs once when the class loads, before any instance inflates a layout that uses vector
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Intent extra key that open writes and onCreate reads.
     */
    private static final String KEY_PATH = "path";
    String mImagePath;
    /**
     * The order must match packageNames and appNames, because the adapter uses one position to
     * index all three arrays.
     */
    int[] appIcons = new int[]{R.drawable.puzzle_share, R.drawable.puzzle_save_icon, R.drawable.puzzle_instagram_icon, R.drawable.puzzle_whatsapp_icon, R.drawable.puzzle_fackbook_icon, R.drawable.puzzle_messenger_icon, R.drawable.puzzle_twitter_icon, R.drawable.puzzle_gmail_icon};
    String[] packageNames;
    String[] appNames;

    public static void open(Context context, String mImagePath) {
        Intent intent = new Intent(context, PuzzleShareActivity.class);
        intent.putExtra(KEY_PATH, mImagePath);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_share);
        this.mImagePath = getIntent().getStringExtra(KEY_PATH);
        PhotoView puzzleImageView = (PhotoView) findViewById(R.id.puzzle_share_image);
        // FIT_CENTER shows the whole collage inside the view before the user zooms.
        puzzleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        puzzleImageView.setCheckBounds(true);
        ImageLoader.loadImage((ImageView) puzzleImageView, (Object) this.mImagePath);
        findViewById(R.id.puzzle_back).setOnClickListener(this);
        findViewById(R.id.puzzle_home).setOnClickListener(this);
        // Entries 0 and 1 are localized labels, not package names; FilterHolder.onClick compares
        // against them to recognise the chooser and save rows.
        this.packageNames = new String[]{getString(R.string.puzzle_other_app), getString(R.string.puzzle_save), "com.instagram.android", "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.google.android.gm"};
        this.appNames = new String[]{getString(R.string.puzzle_other_app), getString(R.string.puzzle_save), getString(R.string.puzzle_instagram), getString(R.string.puzzle_whatsapp), getString(R.string.puzzle_fackbook), getString(R.string.puzzle_messenger), getString(R.string.puzzle_twitter), getString(R.string.puzzle_gmail)};
        RecyclerView puzzleShareActionsMenuView = (RecyclerView) findViewById(R.id.puzzle_popup_share_recycler);
        puzzleShareActionsMenuView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        puzzleShareActionsMenuView.setLayoutManager(layoutManager);
        // With a spacing of 16 px, items are 16 px apart, the list has 16 px left and right
        // padding, and 8 px top and bottom padding.
        int space = getResources().getDimensionPixelOffset(R.dimen.puzzle_spacing);
        puzzleShareActionsMenuView.addItemDecoration(new DividerDecoration(0, space, 0));
        int halfSpace = space / 2;
        puzzleShareActionsMenuView.setPadding(space, halfSpace, space, halfSpace);
        puzzleShareActionsMenuView.setAdapter(new PuzzleShareAdapter(this, getLayoutInflater()));
        ActivityRegistry.register(this);
    }

    protected void onDestroy() {
        ActivityRegistry.unregister(this);
        // Clears Glide's in-memory cache so bitmaps loaded for the preview are released with the
        // screen.
        com.bumptech.glide.Glide.get(this).clearMemory();
        super.onDestroy();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.puzzle_home) {
            // Hands the image path to ActivityRegistry when returning home.
            ActivityRegistry.returnHome(this.mImagePath);
        } else if (view.getId() == R.id.puzzle_back) {
            onBackPressed();
        }
    }

    public List getShareApps() {
        Intent shareIntent = new Intent("android.intent.action.SEND", null);
        shareIntent.addCategory("android.intent.category.DEFAULT");
        shareIntent.setType("image/*");
        return getPackageManager().queryIntentActivities(shareIntent, 0);
    }

    /**
     * Returns the first matching activity's class name for the package, or null when the package
     * is not installed or has no image SEND handler.
     */
    private String getShareActivity(String packageName) {
        for (ResolveInfo chooserTarget : (List<ResolveInfo>) getShareApps()) {
            if (chooserTarget.activityInfo.packageName.equals(packageName)) {
                return chooserTarget.activityInfo.name;
            }
        }
        return null;
    }

    void shareByApp(String packageName) {
        String activityName = getShareActivity(packageName);
        // isEmpty also covers null, so a missing target ends with a toast instead of a broken
        // intent.
        if (TextUtils.isEmpty(activityName)) {
            DisplayUtils.showToast(this, 0, getResources().getString(R.string.puzzle_no_app));
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            // The explicit component sends the intent straight to the target app and skips the
            // chooser.
            intent.setComponent(new ComponentName(packageName, activityName));
            Uri uri = pathToUri(this.mImagePath);
            // On API 24 and above, pathToUri returns a FileProvider content URI, which the
            // receiver can read only through the granted permission.
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.setFlags(268435456);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void normalShare() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");
        shareIntent.putExtra("android.intent.extra.STREAM", pathToUri(this.mImagePath));
        shareIntent.setFlags(268435456);
        // addFlags runs after setFlags, so the grant flags are kept together with the flag set
        // above.
        if (Build.VERSION.SDK_INT >= 24) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The chooser wraps the SEND intent with a localized title, so the user picks any app that
        // accepts images.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.puzzle_share_to)));
    }

    /**
     * On API 24 and above the file goes through FileProvider with the authority packageName +
     * ".fileprovider"; for example, package "a.b" uses "a.b.fileprovider". The file must lie under
     * a path that provider exposes. Older versions fall back to a plain file URI.
     */
    private Uri pathToUri(String mImagePath) {
        File file = new File(mImagePath);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        }
        return uri == null ? Uri.fromFile(file) : uri;
    }

    /**
     * Row holder for one share target; it keeps the row's package string so a click can be
     * dispatched on it.
     */
    static class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImageView;
        private TextView mTextView;
        private String mPackageName;
        final PuzzleShareActivity owner;

        public FilterHolder(PuzzleShareActivity activity, View itemView) {
            super(itemView);
            owner = activity;
            this.mImageView = (ImageView) itemView.findViewById(R.id.item_puzzle_popup_image);
            this.mTextView = (TextView) itemView.findViewById(R.id.item_puzzle_popup_name);
            itemView.setOnClickListener(this);
        }

        /**
         * The label is set from a String, not a resource id, because appNames already holds
         * resolved text.
         */
        public void bind(int imageResId, String textResId, String packageName) {
            this.mImageView.setImageResource(imageResId);
            this.mTextView.setText(textResId);
            this.mPackageName = packageName;
        }

        /**
         * Same as the other bind, but takes the icon as a Drawable, for example one taken from a
         * resolved app.
         */
        public void bind(Drawable imageDrawable, String textResId, String packageName, String activityName) {
            this.mImageView.setImageDrawable(imageDrawable);
            this.mTextView.setText(textResId);
            this.mPackageName = packageName;
        }

        public void onClick(View v) {
            // The match works by string equality against the marker labels, so a label that equals
            // a real package name would be caught here first.
            if (this.mPackageName.equals(this.owner.packageNames[0])) {
                this.owner.normalShare();
            } else if (this.mPackageName.equals(this.owner.packageNames[1])) {
                // Nothing is written here; the toast only formats the current image path into the
                // save message.
                DisplayUtils.showToast(this.owner, 0, String.format(this.owner.getString(R.string.puzzle_save_succeed), new Object[]{this.owner.mImagePath}));
            } else {
                this.owner.shareByApp(this.mPackageName);
            }
        }
    }
}
