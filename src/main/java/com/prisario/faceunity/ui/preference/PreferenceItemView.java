package com.prisario.faceunity.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.prisario.faceunity.data.PreferenceUtils;

import photo.filter.selfie.beauty.camera.R;

/**
 * A settings row: a title, a summary and, for a checkable row, a switch showing a boolean setting
 * stored under the row's key in the camera's preferences. The XML attributes prefTitle,
 * prefSummary, prefKey, prefDefaultValue and prefCheckable describe it. A checkable row toggles
 * its setting when clicked, unless the screen sets its own click listener.
 */
public class PreferenceItemView extends LinearLayout {

    /** Told when the row's setting changed value. */
    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView view, Object value);
    }

    private final TextView titleView;
    private final TextView summaryView;
    private final SwitchCompat switchView;
    private final Preference preference;
    private OnPreferenceChangedListener listener;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_preference_item, this, true);
        titleView = findViewById(R.id.preference_title);
        summaryView = findViewById(R.id.preference_summary);
        switchView = findViewById(R.id.preference_switch);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
        titleView.setText(a.getString(R.styleable.PreferenceItemView_prefTitle));
        setSummary(a.getString(R.styleable.PreferenceItemView_prefSummary));
        preference = new Preference(a.getString(R.styleable.PreferenceItemView_prefKey),
                a.getBoolean(R.styleable.PreferenceItemView_prefDefaultValue, false));
        boolean checkable = a.getBoolean(R.styleable.PreferenceItemView_prefCheckable, false);
        a.recycle();

        if (checkable) {
            switchView.setChecked(preference.isChecked());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    preference.toggle();
                }
            });
        } else {
            switchView.setVisibility(GONE);
        }
    }

    public Preference getPreference() {
        return preference;
    }

    public void setSummary(String summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null ? GONE : VISIBLE);
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
    }

    /** A disabled row is shown greyed and takes no clicks. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        summaryView.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }

    /** The row's boolean setting in the camera's preferences. */
    public class Preference {
        private final String key;
        private final boolean defaultValue;

        Preference(String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public boolean isChecked() {
            return PreferenceUtils.getBoolean(key, defaultValue);
        }

        public void toggle() {
            setValue(!isChecked());
        }

        /** Stores the value (a Boolean), shows it, and tells the listener where it changed. */
        public void setValue(Object value) {
            boolean checked = (Boolean) value;
            boolean changed = checked != isChecked();
            PreferenceUtils.putBoolean(key, checked);
            switchView.setChecked(checked);
            if (changed && listener != null) {
                listener.onPreferenceChanged(PreferenceItemView.this, value);
            }
        }
    }
}
