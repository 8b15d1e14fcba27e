/*
 * Runs the camera app's settings screen. It binds preference rows for location tagging, the
 * timestamp with its time and date formats, SD-card saving, the storage path, the floating shutter
 * and the language, and routes their clicks through onClick. When the user leaves, it reports
 * which of the language, floating-shutter and vibration settings changed since the screen opened.
 * SD-card saving needs a document-tree grant, requested through grantSdcardPermission and handled
 * in onActivityResult; location tagging needs runtime permission. A language switch rebuilds the
 * content view in place, and bindView restores the scroll offset from scrollTopPosition. An
 * app-count badge follows AppWallManager through a listener that is registered only while the
 * activity is attached to a window.
 */
package com.prisario.faceunity.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.data.DataChangedListener;
import com.prisario.base.ActivityPermissionGate;
import com.prisario.base.BaseActivity;
import com.prisario.ui.ActivityRestarter;
import com.prisario.camera.activity.SelectFolderActivity;
import com.prisario.camera.utils.AppUiUtils;
import com.prisario.camera.view.AppWallSettingCountView;
import com.prisario.camera.view.SettingScrollView;
import com.prisario.faceunity.data.FaceUnityDataChangedEvent;
import com.prisario.faceunity.data.PreferenceUtils;
import com.prisario.faceunity.storage.SavePathProvider;
import com.prisario.faceunity.ui.preference.PreferenceItemView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.privacy.PrivacyPolicyBuilder;
import com.lb.library.EnvironmentUtils;
import com.lb.library.StatusBarUtils;
import com.lb.library.ToastUtils;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.PermissionUtils;
import com.lb.library.permission.settings.PermissionDeniedDialogBuilder;
import com.lb.library.permission.request.PermissionRequestBuilder;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import photo.filter.selfie.beauty.camera.R;

public class FUSettingsActivity extends BaseActivity implements View.OnClickListener, DataChangedListener, PreferenceItemView.OnPreferenceChangedListener {

    /**
     * Both permissions are checked together, so holding only the coarse one counts as not granted.
     */
    public static final String[] LOCATION_PERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Request codes tell results apart in onActivityResult. The location code is also reused by
     * the permission callbacks and by the denied dialog.
     */
    private static final int REQUEST_CODE_FOR_LOCATION = 1;
    private static final int REQUEST_CODE_FOR_SELECT_FOLDER = 2;
    public static final int REQUEST_CODE_FOR_SD_CARD_PERMISSION = 4;
    private PreferenceItemView mLocationItemView;
    private PreferenceItemView mTimeStampItemView;
    private PreferenceItemView mSdcardItemView;
    private PreferenceItemView mStorageItemView;
    private PreferenceItemView mTimeFormatItemView;
    private PreferenceItemView mDateFormatItemView;
    private PreferenceItemView mFloatingShutterBtnItemView;
    private PreferenceItemView mLanguageOptionsItemView;
    /**
     * Stays zero on first creation, so no scroll is restored. The language branch of onClick sets
     * it before calling bindView again.
     */
    private int scrollTopPosition;
    /**
     * The three old* snapshots are taken before the content view is set and compared against
     * current preferences in onBackPressed.
     */
    private boolean oldUseEnglish;
    private boolean oldFloatingShutterBtn;
    private boolean oldVibrationFeedbackBtn;
    private AppWallSettingCountView mAppNum;
    private SettingScrollView mContentScrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fu_setting;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBar(this, true);
        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        toolbar.setNavigationOnClickListener(this);
        mLocationItemView = (PreferenceItemView) findViewById(R.id.setting_location_photo);
        mLocationItemView.setOnClickListener(this);
        onPreferenceChanged(mLocationItemView, mLocationItemView.getPreference().isChecked());
        mTimeStampItemView = (PreferenceItemView) findViewById(R.id.setting_time_stamp);
        mTimeStampItemView.setOnPreferenceChangedListener(this);
        // The format rows must be found before the timestamp sync on the next lines, because
        // onPreferenceChanged dereferences them.
        mTimeFormatItemView = (PreferenceItemView) findViewById(R.id.setting_time_format);
        mDateFormatItemView = (PreferenceItemView) findViewById(R.id.setting_date_format);
        // Sets the enabled state of the format rows to match the stored timestamp switch before
        // the user touches anything.
        onPreferenceChanged(mTimeStampItemView, mTimeStampItemView.getPreference().isChecked());
        mSdcardItemView = (PreferenceItemView) findViewById(R.id.setting_sd_card);
        mSdcardItemView.setOnClickListener(this);
        mSdcardItemView.setOnPreferenceChangedListener(this);
        mFloatingShutterBtnItemView = (PreferenceItemView) findViewById(R.id.setting_floating_shutter_button);
        mFloatingShutterBtnItemView.setOnPreferenceChangedListener(this);
        mStorageItemView = (PreferenceItemView) findViewById(R.id.setting_storage_path);
        // Under scoped storage the custom path row is hidden and gets no click listener, so
        // SelectFolderActivity cannot be reached.
        if (EnvironmentUtils.isScopedStorage()) {
            mStorageItemView.setVisibility(View.GONE);
        } else {
            mStorageItemView.setSummary(PreferenceUtils.getString("storage_path", PreferenceUtils.DEFAULT_STORAGE_PATH));
            mStorageItemView.setOnClickListener(this);
        }
        mLanguageOptionsItemView = findViewById(R.id.setting_language_options);
        mLanguageOptionsItemView.setOnClickListener(this);
        findViewById(R.id.setting_location_photo).setOnClickListener(this);
        findViewById(R.id.setting_hot_app).setOnClickListener(this);
        findViewById(R.id.setting_rate_for_us).setOnClickListener(this);
        findViewById(R.id.setting_privacy_policy).setOnClickListener(this);
        mAppNum = findViewById(R.id.setting_gift_count);
        mContentScrollView = findViewById(R.id.content_scroll_view);
        // The content is faded almost out and scrolled in a posted runnable, which runs after
        // layout, so scrollTo has measured content to move within. The alpha is then restored.
        if (scrollTopPosition != 0) {
            mContentScrollView.setAlpha(0.1f);
            mContentScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mContentScrollView.setAlpha(1f);
                    mContentScrollView.scrollTo(0, scrollTopPosition);
                }
            });
        }
        // Fills the badge at once, because mAppNum was just looked up again, possibly in a freshly
        // inflated hierarchy.
        onDataChanged();
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Runs only when the activity is created. The in-place language rebuild skips it, so the
        // baseline stays the value from when the screen opened.
        oldUseEnglish = PreferenceUtils.getBoolean("use_english_key", false);
        oldFloatingShutterBtn = PreferenceUtils.getBoolean("float_shutter_button", false);
        oldVibrationFeedbackBtn = PreferenceUtils.getBoolean("vibration_feedback", false);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Each flag compares the baseline with the current value. If the user toggles the language
        // twice, both read the same value and languageChanged is false.
        boolean languageChanged = oldUseEnglish != PreferenceUtils.getBoolean("use_english_key", false);
        boolean floatingButtonChanged = oldFloatingShutterBtn != PreferenceUtils.getBoolean("float_shutter_button", false);
        boolean vibrationChanged = oldVibrationFeedbackBtn != PreferenceUtils.getBoolean("vibration_feedback", false);
        Intent intent = new Intent();
        intent.putExtra("is_language_changed", languageChanged);
        intent.putExtra("is_floating_button_changed", floatingButtonChanged);
        intent.putExtra("is_vibration_feedback_changed", vibrationChanged);
        // The result code is always 1; the caller has to read the three extras to learn what
        // changed.
        setResult(1, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_FOR_SELECT_FOLDER == requestCode) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // The chosen folder's Uri path is saved as storage_path and shown as the summary.
                // A FaceUnityDataChangedEvent tells subscribers the data changed. An empty path is
                // ignored.
                String path = data.getData().getPath();
                if (!TextUtils.isEmpty(path)) {
                    PreferenceUtils.putString("storage_path", path);
                    mStorageItemView.setSummary(path);
                    EventBus.getDefault().post(new FaceUnityDataChangedEvent());
                }
            }
        } else if (REQUEST_CODE_FOR_LOCATION == requestCode) {
            // Permissions are checked again on return, and the switch turns on only if both are
            // now held.
            if (PermissionUtils.hasPermissions(this, LOCATION_PERMISSION)) {
                mLocationItemView.getPreference().toggle();
            }
        } else if (REQUEST_CODE_FOR_SD_CARD_PERMISSION == requestCode) {
            // A null Intent skips the branch, leaving the switch and the saved preferences as they
            // were.
            if (data != null) {
                Uri treeUri = data.getData();
                try {
                    // If applySdcardUri returns false, the method returns with no toast and the
                    // switch unchanged. An exception from it or from takePersistableUriPermission
                    // shows the failure toast instead.
                    boolean success = SavePathProvider.applySdcardUri(treeUri);
                    if (!success) {
                        return;
                    }
                    // Persisting read and write access keeps the grant across restarts.
                    // setSdcardEnable later checks getPersistedUriPermissions for it.
                    getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    mSdcardItemView.getPreference().setValue(Boolean.valueOf(true));
                    ToastUtils.show(this, R.string.sdcard_path_tip_success);
                } catch (Exception e) {
                    ToastUtils.show(this, R.string.sdcard_path_tip_failed);
                }
            }
        }

    }

    @Override
    public void onPreferenceChanged(PreferenceItemView view, Object value) {
        // Rows are matched by identity. These rows deliver a Boolean value, which is unboxed here.
        if (mTimeStampItemView == view) {
            boolean enable = (boolean) value;
            mTimeFormatItemView.setEnabled(enable);
            mDateFormatItemView.setEnabled(enable);
        } else if (mSdcardItemView == view && !EnvironmentUtils.isScopedStorage()) {
            boolean enable = (boolean) value;
            mStorageItemView.setVisibility(enable ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_storage_path) {
            SelectFolderActivity.start(this, REQUEST_CODE_FOR_SELECT_FOLDER);
        } else if (id == R.id.setting_sd_card) {
            // Only switching on can need a grant, and only outside scoped storage. Switching off
            // always toggles directly.
            if (!mSdcardItemView.getPreference().isChecked()) {
                if (!EnvironmentUtils.isScopedStorage()) {
                    boolean path = SavePathProvider.hasSdcardPermission();
                    if (!path) {
                        // Setting need_permission makes setSdcardEnable require a persisted Uri
                        // grant before it shows SD saving as on. The switch itself is set in
                        // onActivityResult.
                        PreferenceUtils.putBoolean("need_permission", true);
                        grantSdcardPermission();
                        return;
                    }
                }
            }
            mSdcardItemView.getPreference().toggle();
        } else if (id == R.id.setting_location_photo) {
            boolean enable = mLocationItemView.getPreference().isChecked();
            // Turning location off never needs permission. Turning it on needs both permissions;
            // otherwise a request goes out with a rationale dialog, and onPermissionsGranted
            // performs the toggle.
            if (enable || PermissionUtils.hasPermissions(this, LOCATION_PERMISSION)) {
                mLocationItemView.getPreference().setValue(!enable);
            } else {
                CommenMaterialDialog.Builder builder = AppUiUtils.createDialogBuilder(FUSettingsActivity.this);
                builder.message = getString(R.string.m_permissions_location_ask);
                PermissionUtils.requestPermissions(new PermissionRequestBuilder(this, REQUEST_CODE_FOR_LOCATION, LOCATION_PERMISSION).setDialogBuilder(builder).build());
            }
        } else if (id == R.id.setting_language_options) {
            // The row's checked state is flipped. Checked selects the "en" locale, unchecked
            // selects Locale.getDefault().
            boolean systemLanguage = !mLanguageOptionsItemView.getPreference().isChecked();
            mLanguageOptionsItemView.getPreference().setValue(systemLanguage);
            Locale systemLocale = systemLanguage ? new Locale("en", "") : Locale.getDefault();
            Configuration config = getResources().getConfiguration();
            config.setLocale(systemLocale);
            // LocaleList exists only from API 24; older releases rely on setLocale alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(systemLocale);
                config.setLocales(localeList);
            }
            // Passes the new configuration through the override below, which writes it into
            // Resources so later inflation and getString use the new locale.
            onConfigurationChanged(config);
            ActivityRestarter.refresh((Activity) this, (Bundle) null);
            // Rebuild the content view in the new locale, keeping padding and scroll position
            int paddingTop = mContentView.getPaddingTop();
            // The offset must be read before the old view is replaced; bindView scrolls back to
            // it.
            scrollTopPosition = mContentScrollView.getScrollTopPosition();
            mContentView = getLayoutInflater().inflate(getLayoutId(), null);
            setContentView(mContentView);
            // Only the old top padding is kept; the other three sides are set to zero.
            mContentView.setPadding(0, paddingTop, 0, 0);
            // bindView looks up every row and listener again in the new hierarchy, because the old
            // references point to discarded views.
            bindView(mContentView, null);
            // Repeats the onResume check, because the freshly inflated SD row has only its layout
            // defaults.
            setSdcardEnable(!TextUtils.isEmpty(SavePathProvider.sdcardPath) && EnvironmentUtils.hasSdcard());
        } else if (id == R.id.setting_hot_app) {
            AppWallManager.getInstance().openAppWall(this);
        } else if (id == R.id.setting_rate_for_us) {
            ActivityPermissionGate.rateApp(this);
        } else if (id == R.id.setting_privacy_policy) {
            PrivacyPolicyBuilder builder = new PrivacyPolicyBuilder()
                    .setFileName("AppPrivacy.txt")
                    .setUrl("https://policy.example/AppPrivacy.txt");
            PrivacyPolicyActivity.open(this, builder);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on each resume, because the card or the persisted grant may have changed
        // while the screen was hidden.
        setSdcardEnable(!TextUtils.isEmpty(SavePathProvider.sdcardPath) && EnvironmentUtils.hasSdcard());
    }

    /**
     * Shows the SD row with its stored save_sd value, or hides it and forces it off. Example: with
     * save_sd true, need_permission true and no persisted grants, the row shows unchecked, enabled
     * becomes false and the path row stays visible.
     */
    public void setSdcardEnable(boolean enabled) {
        if (enabled) {
            mSdcardItemView.setVisibility(View.VISIBLE);
            boolean savePreferenceSD = PreferenceUtils.getBoolean("save_sd", false);

            if (!EnvironmentUtils.isScopedStorage() && PreferenceUtils.getBoolean("need_permission", false)) {
                List<UriPermission> perList = getContentResolver().getPersistedUriPermissions();
                savePreferenceSD = savePreferenceSD && !perList.isEmpty();
            }
            // The parameter is reused to mean "SD saving active" for the visibility rule at the
            // end of the method.
            enabled = savePreferenceSD;
            mSdcardItemView.getPreference().setValue(Boolean.valueOf(savePreferenceSD));
        } else {
            mSdcardItemView.getPreference().setValue(Boolean.valueOf(false));
            mSdcardItemView.setVisibility(View.GONE);
            onPreferenceChanged(mSdcardItemView, mSdcardItemView.getPreference().isChecked());
        }
        // Result: outside scoped storage, the path row is visible exactly when SD saving is not
        // active.
        if (!EnvironmentUtils.isScopedStorage()) {
            mStorageItemView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Writes the configuration into this activity's Resources so strings and layouts resolve
        // with it; the language branch of onClick depends on this.
        super.onConfigurationChanged(newConfig);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        resources.updateConfiguration(newConfig, metrics);
    }

    @Override
    public void onAttachedToWindow() {
        // Refreshes the badge before registering, so changes that happen while the activity is
        // attached arrive through onDataChanged.
        onDataChanged();
        AppWallManager.getInstance().registerDataChangedListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Matches the registration in onAttachedToWindow, so the manager stops calling into this
        // activity once it is detached.
        AppWallManager.getInstance().unregisterDataChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDataChanged() {
        // mAppNum is null until bindView has run, so calls before that do nothing.
        if (mAppNum != null) {
            int count = AppWallManager.getInstance().getAppCount();
            // A count of zero or less hides the badge and leaves its old text in place.
            if (count > 0) {
                mAppNum.setText(String.valueOf(count));
                mAppNum.setVisibility(View.VISIBLE);
            } else {
                mAppNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Confirm opens the system folder-tree picker with REQUEST_CODE_FOR_SD_CARD_PERMISSION, and
     * onActivityResult handles the chosen tree. Cancel only dismisses, so the SD switch stays off.
     */
    public void grantSdcardPermission() {
        View dialogView = getLayoutInflater().inflate(R.layout.libfile_dialog_commen, null);
        final AlertDialog dialog = new AlertDialog.Builder(FUSettingsActivity.this)
                .setView(dialogView)
                .show();
        TextView positive = dialogView.findViewById(R.id.libfile_dialog_button_confirm);
        positive.setTextColor(getResources().getColor(R.color.colorAccent));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, REQUEST_CODE_FOR_SD_CARD_PERMISSION);
            }
        });

        TextView negative = dialogView.findViewById(R.id.libfile_dialog_button_cancel);
        negative.setTextColor(getResources().getColor(R.color.colorAccent));
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both permissions are checked again; if only part of them was granted, this is treated as
        // a denial.
        if (requestCode == REQUEST_CODE_FOR_LOCATION) {
            if (PermissionUtils.hasPermissions(this, LOCATION_PERMISSION)) {
                mLocationItemView.getPreference().toggle();
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Whatever the request code, the message is the location text. The code is passed on, so a
        // result reported back under it reaches the location branch of onActivityResult, which
        // checks permissions again.
        CommenMaterialDialog.Builder builder = AppUiUtils.createDialogBuilder(FUSettingsActivity.this);
        builder.message = getString(R.string.m_permissions_location_ask_again);
        new PermissionDeniedDialogBuilder(this)
                .setDialogBuilder(builder)
                .setRequestCode(requestCode)
                .build()
                .show();
    }
}
