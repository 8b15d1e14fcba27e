/*
 * Builds the text panel's controls in the constructor and sends each tap to a setter or an onClick
 * branch. All of these go through edit, which changes the selected TextSticker between the before
 * and after snapshots of a StickerTextEditOperation and then passes the operation to onTextEdited.
 * By default onTextEdited adds the step to EditHistory, and PicsewTextStickerView overrides it to
 * record nothing. After each change the sticker view is redrawn and refreshData re-marks the
 * style, alignment and font buttons. The two download fonts are applied at once when
 * DownloadManager reports state 3 for their URL; otherwise they are downloaded first, and the
 * matching DownloadProgressView follows the download.
 */
package com.prisario.camera.ui.sticker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lb.library.DisplayUtils;
import com.prisario.camera.model.operation.EditHistory;
import com.prisario.camera.model.operation.StickerTextEditOperation;
import com.prisario.camera.view.sticker.EditIconEvent;
import com.prisario.camera.view.sticker.Sticker;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.camera.view.sticker.TextSticker;
import com.prisario.photoeditor.model.download.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import photo.filter.selfie.beauty.camera.R;

/**
 * The photo editor's text panel (the StickerText tool of the other editor copy, joined here): it
 * changes the selected text sticker's size, alignment, bubble, bold/italic/underline, colour, background colour,
 * shadow colour and font. Each change is one undoable step. The two extra fonts come from the download manager;
 * a font not yet on disk is downloaded first, with progress, then applied.
 */
public class EditorTextStickerView extends StickerFunctionView implements View.OnClickListener {
    /**
     * Each URL is the key for DownloadManager's state, download and file path. onClick pairs
     * FONT_URL_1 with progress1 and FONT_URL_2 with progress2.
     */
    public static final String FONT_URL_1 = "https://photo-assets.example/font/crafty_girls";
    public static final String FONT_URL_2 = "https://photo-assets.example/font/zeyada";
    /** Text size limits and step of the A-/A+ buttons, in sp. */
    static final float MIN_TEXT_SIZE = 12f;
    static final float MAX_TEXT_SIZE = 72f;
    /**
     * From 14, A- gives max(12, 10) = 12; from 70, A+ gives min(72, 74) = 72.
     */
    static final float TEXT_SIZE_STEP = 4f;
    /** Bubbles (0: none) and the text insets of each, in dp: left, top, right, bottom. */
    static final int[] BUBBLES = {0, R.drawable.sticker_background1, R.drawable.sticker_background2,
            R.drawable.sticker_background3, R.drawable.sticker_background4, R.drawable.sticker_background5,
            R.drawable.sticker_background6, R.drawable.sticker_background7, R.drawable.sticker_background8,
            R.drawable.sticker_background9, R.drawable.sticker_background10, R.drawable.sticker_background11,
            R.drawable.sticker_background12, R.drawable.sticker_background13, R.drawable.sticker_background14};
    /**
     * Rows line up by index with BUBBLES and BUBBLE_TEXT_COLORS, so a new bubble needs an entry in
     * all three. setBubble converts each value to pixels before passing it on.
     */
    static final int[][] BUBBLE_INSETS = {{0, 0, 0, 0}, {18, 12, 44, 44}, {16, 16, 32, 32}, {12, 12, 48, 66}, {12, 12, 50, 50},
            {24, 12, 56, 56}, {12, 20, 56, 64}, {16, 18, 44, 44}, {32, 32, 56, 56}, {12, 12, 72, 54},
            {20, 20, 54, 41}, {28, 20, 48, 48}, {16, 16, 32, 56}, {24, 24, 50, 48}, {12, 12, 60, 60}};
    /** Text colour on the light bubbles (1-4 and 6-8); the others take white text. */
    static final int BUBBLE_TEXT_COLOR = 0xFF333333;
    /**
     * Entry 0 is never read, because setBubble returns before setting a colour for index 0.
     */
    static final int[] BUBBLE_TEXT_COLORS = {0, BUBBLE_TEXT_COLOR, BUBBLE_TEXT_COLOR, BUBBLE_TEXT_COLOR,
            BUBBLE_TEXT_COLOR, Color.WHITE, BUBBLE_TEXT_COLOR, BUBBLE_TEXT_COLOR, BUBBLE_TEXT_COLOR,
            Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};
    /** What a colour row changes. */
    private static final int TARGET_TEXT = 0;
    /**
     * These targets are compared only inside addSwatches' click listener to choose the setter.
     */
    private static final int TARGET_BACKGROUND = 1;
    private static final int TARGET_SHADOW = 2;
    /**
     * The text row shows these seven colours. The background and shadow rows show eight, with
     * transparent first.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFFC107, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    private final StickerView mStickerView;
    private final DownloadProgressView progress1;
    private final DownloadProgressView progress2;

    public EditorTextStickerView(Activity activity, StickerView stickerView) {
        super(activity);
        mStickerView = stickerView;
        // The panel is inflated with the container only for its layout params; attach adds it to
        // the container later.
        mView = activity.getLayoutInflater().inflate(R.layout.view_text_sticker, mFunctionViewGroup, false);
        // The panel consumes its touches so they never reach the sticker canvas underneath.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Every id here must exist in view_text_sticker, or findViewById returns null and the
        // setOnClickListener call throws.
        int[] ids = {R.id.btn_edit, R.id.btn_close, R.id.align_left, R.id.align_center, R.id.align_right,
                R.id.btn_bold, R.id.btn_italic, R.id.btn_underline, R.id.size_down, R.id.size_up, R.id.font_default, R.id.font_download1, R.id.font_download2};
        for (int id : ids) {
            mView.findViewById(id).setOnClickListener(this);
        }
        addSwatches(mView.findViewById(R.id.text_color_list), TARGET_TEXT);
        addSwatches(mView.findViewById(R.id.bg_color_list), TARGET_BACKGROUND);
        addSwatches(mView.findViewById(R.id.shadow_color_list), TARGET_SHADOW);
        addBubbles(mView.findViewById(R.id.bubble_list));
        progress1 = mView.findViewById(R.id.download_progress1);
        progress2 = mView.findViewById(R.id.download_progress2);
        // The starting states come from DownloadManager, so a font downloaded earlier shows that
        // state as soon as the panel opens.
        progress1.setState(DownloadManager.getState(FONT_URL_1));
        progress2.setState(DownloadManager.getState(FONT_URL_2));
    }

    /** A row of colour cells; the background and shadow rows start with "none" (transparent). */
    private void addSwatches(LinearLayout row, final int target) {
        int size = DisplayUtils.dpToPx(mActivity, 32);
        // Starting at -1 adds the transparent cell to the background and shadow rows only.
        for (int i = target == TARGET_TEXT ? 0 : -1; i < COLORS.length; i++) {
            final int color = i < 0 ? Color.TRANSPARENT : COLORS[i];
            View cell = new View(mActivity);
            GradientDrawable d = new GradientDrawable();
            d.setColor(color);
            d.setStroke(2, Color.GRAY);
            cell.setBackground(d);
            // Each listener captures its own colour and target, so one shared click path serves
            // all three rows.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (target == TARGET_BACKGROUND) {
                        setBackgroundColor(color);
                    } else if (target == TARGET_SHADOW) {
                        setShadowColor(color);
                    } else {
                        setTextColor(color);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(4, 2, 4, 2);
            row.addView(cell, lp);
        }
    }

    private void addBubbles(LinearLayout row) {
        int size = DisplayUtils.dpToPx(mActivity, 36);
        for (int i = 0; i < BUBBLES.length; i++) {
            final int index = i;
            ImageView cell = new ImageView(mActivity);
            // Entry 0 has no drawable, so it gets an empty stroked shape as the "none" cell.
            if (BUBBLES[i] != 0) {
                cell.setImageResource(BUBBLES[i]);
            } else {
                GradientDrawable none = new GradientDrawable();
                none.setStroke(2, Color.GRAY);
                cell.setImageDrawable(none);
            }
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.setOnClickListener(v -> setBubble(index));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(4, 2, 4, 2);
            row.addView(cell, lp);
        }
    }

    /** Puts the text in bubble index (0 takes the bubble away) with the bubble's text colour. */
    public boolean setBubble(final int index) {
        // The whole bubble change, including its text colour, is a single undoable step because it
        // runs inside one edit.
        return edit(s -> {
            if (BUBBLES[index] == 0) {
                s.setBubble(null, 0, 0, 0, 0);
                return;
            }
            int[] in = BUBBLE_INSETS[index];
            // mutate gives this sticker its own drawable state, so later changes to it do not
            // reach other uses of the same resource.
            s.setBubble(ContextCompat.getDrawable(mActivity, BUBBLES[index]).mutate(),
                    DisplayUtils.dpToPx(mActivity, in[0]), DisplayUtils.dpToPx(mActivity, in[1]),
                    DisplayUtils.dpToPx(mActivity, in[2]), DisplayUtils.dpToPx(mActivity, in[3]));
            // The bubble's text colour replaces the sticker's previous text colour within the same
            // step.
            s.setTextColor(BUBBLE_TEXT_COLORS[index]);
        });
    }

    /** A change to a text sticker, recorded so undo/redo can step over it. */
    private interface Change {
        void apply(TextSticker sticker);
    }

    /** Applies the change to the selected text sticker; without one it shows a tip and returns false. */
    private boolean edit(Change change) {
        Sticker current = mStickerView.getCurrentSticker();
        if (!(current instanceof TextSticker)) {
            DisplayUtils.showToast(mActivity, R.string.photoeditor_sticker_select_text);
            return false;
        }
        TextSticker sticker = (TextSticker) current;
        // The before state is saved before the change runs, so undo can bring back exactly what
        // was there.
        StickerTextEditOperation operation = new StickerTextEditOperation(sticker);
        operation.saveBeforeState();
        change.apply(sticker);
        sticker.resizeText();
        // The after state is saved after resizeText, so it also holds whatever resizeText changed.
        operation.saveAfterState();
        onTextEdited(operation);
        mStickerView.invalidate();
        // refreshData runs after every change, so toggles such as bold show the new state at once.
        refreshData();
        return true;
    }

    /** Records the change as one undoable step of the editor's history. */
    protected void onTextEdited(StickerTextEditOperation operation) {
        // Subclasses that keep no history override this to do nothing.
        EditHistory.getInstance().addOperation(operation);
    }

    public boolean setTextColor(final int color) {
        return edit(s -> s.setTextColor(color));
    }

    public boolean setBackgroundColor(final int color) {
        return edit(s -> s.setBackgroundColor(color));
    }

    /** The text's shadow colour; transparent takes the shadow away. */
    public boolean setShadowColor(final int color) {
        return edit(s -> s.setShadowColor(color));
    }

    public boolean setTypeface(final Typeface typeface) {
        // A null typeface is the default font; refreshData marks font_default only in that case.
        return edit(s -> s.setTypeface(typeface));
    }

    /** Applies a downloaded font, or starts its download and applies it when it ends well. */
    public void useFont(final String url, final DownloadProgressView progressView) {
        // The check comes before any download, so nothing is downloaded while no text sticker is
        // selected.
        if (!(mStickerView.getCurrentSticker() instanceof TextSticker)) {
            DisplayUtils.showToast(mActivity, R.string.photoeditor_sticker_select_text);
            return;
        }
        // State 3 goes straight to the file; any other state starts a download.
        if (DownloadManager.getState(url) == 3) {
            applyFontFile(url);
            return;
        }
        DownloadManager.download(url, new DownloadListener() {
            @Override
            public void onDownloadStart(String u) {
                progressView.setState(2);
                progressView.setProgress(0f);
            }

            @Override
            public void onDownloadProgress(String u, long current, long total) {
                progressView.setState(2);
                // The total > 0 guard avoids dividing by zero when the size is unknown. For
                // example, 500 of 2000 bytes gives 0.25.
                progressView.setProgress(total > 0 ? (float) current / total : 0f);
            }

            @Override
            public void onDownloadEnd(String u, boolean success) {
                progressView.setState(success ? 3 : 0);
                DisplayUtils.showToast(mActivity, success ? R.string.download_succeed : R.string.download_failed);
                // The selection can change during the download, so the font goes to whichever text
                // sticker is selected at the end, or to none.
                if (success && mStickerView.getCurrentSticker() instanceof TextSticker) {
                    applyFontFile(url);
                }
            }
        });
    }

    private void applyFontFile(String url) {
        // Typeface.createFromFile throws a RuntimeException when the file can't be read as a font;
        // the same failure tip covers that case.
        try {
            setTypeface(Typeface.createFromFile(DownloadManager.getFilePath(url)));
        } catch (RuntimeException e) {
            DisplayUtils.showToast(mActivity, R.string.download_failed);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_edit) {
            // The edit button works only when the activity implements EditIconEvent.Host.
            if (mActivity instanceof EditIconEvent.Host) {
                ((EditIconEvent.Host) mActivity).showEditLayout();
            }
        } else if (id == R.id.btn_close) {
            // Closing drops the selection so the handles disappear with the panel.
            mStickerView.setHandlingSticker(null);
            hide(true);
        } else if (id == R.id.align_left) {
            // ALIGN_NORMAL and ALIGN_OPPOSITE follow the text direction, so they are left and
            // right for left-to-right text.
            edit(s -> s.setTextAlign(Layout.Alignment.ALIGN_NORMAL));
        } else if (id == R.id.align_center) {
            edit(s -> s.setTextAlign(Layout.Alignment.ALIGN_CENTER));
        } else if (id == R.id.align_right) {
            edit(s -> s.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE));
        } else if (id == R.id.btn_bold) {
            // Each style button flips the sticker's current flag rather than setting a fixed
            // value.
            edit(s -> s.setBold(!s.isBold()));
        } else if (id == R.id.btn_italic) {
            edit(s -> s.setItalic(!s.isItalic()));
        } else if (id == R.id.btn_underline) {
            edit(s -> s.setUnderline(!s.isUnderline()));
        } else if (id == R.id.size_down) {
            edit(s -> s.setTextSize(Math.max(MIN_TEXT_SIZE, s.getTextSize() - TEXT_SIZE_STEP)));
        } else if (id == R.id.size_up) {
            edit(s -> s.setTextSize(Math.min(MAX_TEXT_SIZE, s.getTextSize() + TEXT_SIZE_STEP)));
        } else if (id == R.id.font_default) {
            setTypeface(null);
        } else if (id == R.id.font_download1) {
            useFont(FONT_URL_1, progress1);
        } else if (id == R.id.font_download2) {
            useFont(FONT_URL_2, progress2);
        }
    }

    /** Marks the buttons that match the selected text sticker. */
    public void refreshData() {
        // With no text sticker selected, every button here is unmarked.
        Sticker current = mStickerView.getCurrentSticker();
        TextSticker s = current instanceof TextSticker ? (TextSticker) current : null;
        mView.findViewById(R.id.btn_bold).setSelected(s != null && s.isBold());
        mView.findViewById(R.id.btn_italic).setSelected(s != null && s.isItalic());
        mView.findViewById(R.id.btn_underline).setSelected(s != null && s.isUnderline());
        mView.findViewById(R.id.align_left).setSelected(s != null && s.getAlignment() == Layout.Alignment.ALIGN_NORMAL);
        mView.findViewById(R.id.align_center).setSelected(s != null && s.getAlignment() == Layout.Alignment.ALIGN_CENTER);
        mView.findViewById(R.id.align_right).setSelected(s != null && s.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE);
        mView.findViewById(R.id.font_default).setSelected(s != null && s.getTypeface() == null);
    }

    /**
     * The panel is attached first so refreshData marks the buttons for the sticker that is
     * selected when the panel opens.
     */
    public void show(boolean toTop, boolean add) {
        attach(toTop, add);
        refreshData();
    }
}
