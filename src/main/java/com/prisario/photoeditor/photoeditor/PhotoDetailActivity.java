/*
 * Shows a saved photo passed as the intent's data uri and offers share, delete, set-as and edit
 * actions on it. onCreate resolves a file path for the uri to name its folder in the toolbar,
 * wires every button to onClick, and loads the image with Glide. Edit and back both finish with
 * the uri as result data, RESULT_OK for edit and RESULT_CANCELED for back. PhotoEditorActivity's
 * onActivityResult reopens the editor on the first and passes the photo on to its own caller on
 * the second.
 */
package com.prisario.photoeditor.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import java.io.File;

import lib.image.io.AppUtils;
import photo.filter.selfie.beauty.camera.R;

public class PhotoDetailActivity extends AppCompatActivity implements View.OnClickListener {

    Uri mUri;

    String mPath;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photoeditor_details);

        Intent intent = getIntent();
        // The intent must carry a data uri, because getScheme is called on it right below.
        mUri = intent.getData();

        // resolve the file path behind the uri, either directly or through the media "_data" column
        Context context = getApplicationContext();
        String path = null;
        if ("file".equals(mUri.getScheme())) {
            path = mUri.getPath();
        } else {
            Cursor cursor = null;
            try {
                // Asks the content resolver for the media "_data" column; with no row or a failed
                // query, path stays null.
                cursor = context.getContentResolver().query(mUri, new String[]{"_data"}, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        mPath = path;

        ImageView mImageView = (ImageView) findViewById(R.id.photoeditor_photoview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        LinearLayout shareBtn = (LinearLayout) findViewById(R.id.photoeditor_share);
        shareBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(shareBtn, R.drawable.vector_detail_share, R.string.photoeditor_share);

        LinearLayout deleteBtn = (LinearLayout) findViewById(R.id.photoeditor_delete);
        deleteBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(deleteBtn, R.drawable.vector_photo_delete, R.string.photoeditor_delete);

        LinearLayout setAsBtn = (LinearLayout) findViewById(R.id.photoeditor_set_as);
        setAsBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(setAsBtn, R.drawable.vector_detail_setas, R.string.photoeditor_set_as);

        LinearLayout editBtn = (LinearLayout) findViewById(R.id.photoeditor_edit);
        editBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(editBtn, R.drawable.vector_detail_edit, R.string.photoeditor_edit);

        try {
            // A null mPath makes the File constructor throw NullPointerException, which is caught
            // below, so the toolbar keeps its existing title.
            File imgFile = new File(mPath);
            // The title shows the folder that contains the file.
            toolbar.setTitle(getString(R.string.photoeditor_saved, imgFile.getParent()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Glide.with(this).load(mUri).into(mImageView);
    }

    /**
     * Both callers here pass true, so the uri goes back with either result code.
     */
    final void doBackOperation(int resultCode, boolean sendData) {
        Intent intent = new Intent();
        if (sendData) {
            intent.setData(mUri);
        }
        setResult(resultCode, intent);
        finish();
    }

    private void doDeleteOperation() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.photoeditor_delete);
        dialog.setMessage(R.string.photoeditor_delete_photo);
        // Deletion runs only from DeleteConfirmListener once the user confirms; the negative
        // button just closes the dialog.
        dialog.setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this));
        dialog.setNegativeButton(android.R.string.no, null);
        dialog.show();
    }

    private void doSetOperation() {
        try {
            // ACTION_ATTACH_DATA with an image/jpeg type offers a chooser of apps to hand the
            // photo to, and read permission on the uri is granted to the chosen app.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mUri, "image/jpeg");
            intent.putExtra("mimeType", "image/jpeg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.photoeditor_set_as)));
        } catch (Exception e) {
            // A failure to start the chooser is only logged.
            e.printStackTrace();
        }
    }

    private void doShareOperation() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, this.getString(R.string.photoeditor_share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED but still returns the uri, which the editor takes as
        // finished editing.
        doBackOperation(Activity.RESULT_CANCELED, true);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photoeditor_share) {
            doShareOperation();
        } else if (v.getId() == R.id.photoeditor_delete) {
            doDeleteOperation();
        } else if (v.getId() == R.id.photoeditor_set_as) {
            doSetOperation();
        } else if (v.getId() == R.id.photoeditor_edit) {
            doBackOperation(Activity.RESULT_OK, true);
        } else {
            onBackPressed();
        }
    }

}
