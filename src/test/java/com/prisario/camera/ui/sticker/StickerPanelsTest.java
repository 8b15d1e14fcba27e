/*
 * Robolectric tests for the editor's sticker and text panels working against a live StickerView.
 * HostActivity supplies an 800 by 800 sticker view and records calls to showEditLayout. Each test
 * clears the shared EditHistory and builds the activity. It opens EditorStickerView or
 * EditorTextStickerView on that view, clicks panel controls by id, and checks the sticker count,
 * TextSticker properties or the undo stack. Pager pages, list cells and font downloads settle
 * asynchronously, so tests wait through StickerPages or by polling while draining the main looper.
 * Undo is checked by popping EditHistory and applying the step's before state to the sticker by
 * hand.
 */
package com.prisario.camera.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DisplayUtils;

import com.prisario.camera.model.operation.EditHistory;
import com.prisario.camera.model.operation.EditOperation;
import com.prisario.camera.model.operation.StickerTextEditOperation;
import com.prisario.camera.view.sticker.EditIconEvent;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.camera.view.sticker.TextSticker;
import com.prisario.photoeditor.fragment.pager.CustomStickerFragment;
import com.prisario.photoeditor.fragment.pager.DefaultStickerFragment;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.utils.PathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import device.net.LocalNetwork;
import photo.filter.selfie.beauty.camera.R;

/**
 * Native graphics makes bitmap encoding, decoding and text layout produce real sizes, which the
 * width and height assertions compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPanelsTest {
    /** Hosts a sticker view as the editor does; its edit field is a flag here. */
    public static class HostActivity extends AppCompatActivity implements EditIconEvent.Host {
        StickerView stickerView;
        boolean editShown;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompatActivity needs an AppCompat theme in place before super.onCreate runs.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
            stickerView = new StickerView(this);
            // Fixed 800 by 800 layout params give the sticker view a known size.
            setContentView(stickerView, new FrameLayout.LayoutParams(800, 800));
        }

        @Override
        public void showEditLayout() {
            editShown = true;
        }
    }

    private HostActivity activity;
    private StickerView stickerView;

    @Before
    public void setUp() {
        // EditHistory is a singleton, so steps left by earlier tests are cleared first.
        EditHistory.getInstance().clear();
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        stickerView = activity.stickerView;
        // Measuring and laying out by hand gives the view its 800 by 800 bounds at once, before
        // any sticker is added, without waiting for a layout pass.
        stickerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        stickerView.layout(0, 0, 800, 800);
    }

    private TextSticker addText() {
        // resizeText at the end of the chain sizes the sticker to its text before it joins the
        // view.
        TextSticker text = new TextSticker(activity, 0).setText("Hello").setTextColor(Color.WHITE)
                .setTextSize(24f).setTextAlign(Layout.Alignment.ALIGN_CENTER).resizeText();
        stickerView.addSticker(text);
        return text;
    }

    @Test
    public void stickerPanelAddsATappedStickerUpToSeven() throws Exception {
        EditorStickerView panel = new EditorStickerView(activity, stickerView);
        panel.show(false, true);
        assertTrue(panel.isShow());
        // The panel opens on the built-in page: its row 0 is a title, row 1 a sticker.
        View page = StickerPages.currentPage(activity, DefaultStickerFragment.class);
        // Eight taps is one more than the cap, so the last tap must add nothing.
        for (int i = 0; i < 8; i++) {
            StickerPages.tap(page, R.id.default_recycler_view, 1);
        }
        assertEquals(EditorStickerView.MAX_STICKERS, stickerView.getStickerCount());

        // Back closes a shown panel and reports it handled; once the panel is hidden, back reports
        // false.
        assertTrue(panel.onBackPressed());
        assertFalse(panel.isShow());
        assertFalse(panel.onBackPressed());
    }

    /** Opens the editor's sticker panel on its first tab, the own (custom) stickers page. */
    private View openOwnPage() throws Exception {
        EditorStickerView panel = new EditorStickerView(activity, stickerView);
        panel.show(false, true);
        RecyclerView tabs = activity.findViewById(R.id.tab_recycler_view);
        StickerPages.waitFor(() -> tabs.findViewHolderForAdapterPosition(0) != null);
        // Tab 0 switches the pager to the custom page; currentPage then waits for that fragment to
        // be resumed.
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        View page = StickerPages.currentPage(activity, CustomStickerFragment.class);
        return page;
    }

    @Test
    public void aPhotoPickedOnTheOwnPageBecomesACustomStickerThatATapAdds() throws Exception {
        View page = openOwnPage();
        page.findViewById(R.id.choose_photo_btn).performClick();

        // The gallery answers the pick with a photo.
        File photo = new File(activity.getCacheDir(), "picked.png");
        // 900 px is wider than the 512 px limit, so the sticker is scaled down to exactly 512 px
        // wide.
        Bitmap bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the pick result as the gallery would, with the photo's file URI as data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Cell 0 adds another; cell 1 is the new sticker, at most 512 px wide.
        StickerPages.tap(page, R.id.recycler_view, 1);
        assertEquals(1, stickerView.getStickerCount());
        assertEquals(512, stickerView.getStickers().get(0).getWidth());
    }

    @Test
    public void aSecondDeleteTappedBeforeTheListRedrawsDoesNotCrash() throws Exception {
        // Two own stickers on disk (names are the time added; the newest is listed first).
        File root = new File(PathUtil.getPath("CustomSticker"));
        // Starting from an empty folder makes the two files written below the only ones, so the
        // remaining count is exact.
        com.lb.library.FileUtil.deleteFile(root);
        root.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        for (String name : new String[]{"1000", "2000"}) {
            try (FileOutputStream out = new FileOutputStream(new File(root, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        View page = openOwnPage();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Waits for position 2 so that both sticker holders exist before they are captured.
        StickerPages.waitFor(() -> list.isShown() && list.findViewHolderForAdapterPosition(2) != null);
        // Position 1 is 2000, the newest, and position 2 is 1000. The holders are kept so that the
        // second tap lands on a view bound before the first delete.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(2);

        // A long press shows the delete buttons; the user taps two of them quickly.
        first.itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        first.itemView.findViewById(R.id.sticker_delete_btn).performClick();
        // There is no looper idle between the two taps, so the list has not rebound when the
        // second delete fires.
        second.itemView.findViewById(R.id.sticker_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first delete went through; the stale tap is ignored and one sticker is left.
        String[] left = root.list();
        assertEquals(1, left.length);
        // Only 1000 is left, so the first tap removed 2000.
        assertEquals("1000", left[0]);
        // Neither the long press nor the deletes add a sticker to the view.
        assertEquals(0, stickerView.getStickerCount());
    }

    @Test
    public void textPanelStylesTheSelectedTextStickerAsUndoableSteps() {
        TextSticker text = addText();
        EditorTextStickerView panel = new EditorTextStickerView(activity, stickerView);
        panel.show(true, true);

        activity.findViewById(R.id.btn_bold).performClick();
        activity.findViewById(R.id.align_left).performClick();
        LinearLayout bgRow = activity.findViewById(R.id.bg_color_list);
        // Cell 3 of the background row gives the colour 0xFFE53935 asserted below.
        bgRow.getChildAt(3).performClick();
        assertTrue(text.isBold());
        assertEquals(Layout.Alignment.ALIGN_NORMAL, text.getAlignment());
        assertEquals(0xFFE53935, text.getBackgroundColor());
        assertTrue(activity.findViewById(R.id.btn_bold).isSelected());

        // Undo of the last step (background) puts the state before it back.
        EditOperation last = EditHistory.getInstance().undo();
        // Each click was its own step, so undo returns only the background change; its before
        // state still has bold, which was set one step earlier.
        text.applyState(((StickerTextEditOperation) last).getBeforeState());
        assertEquals(0, text.getBackgroundColor());
        assertTrue(text.isBold());

        // The edit button calls the host's showEditLayout, which this host records as a flag.
        activity.findViewById(R.id.btn_edit).performClick();
        assertTrue(activity.editShown);

        int width = text.getWidth();
        // size_up adds 4, so 24 becomes 28; the sticker is resized as well, so it grows wider.
        activity.findViewById(R.id.size_up).performClick();
        assertEquals(28f, text.getTextSize(), 0f);
        assertTrue(text.getWidth() > width);
        text.setTextSize(70f);
        // From 70 a step would give 74, but the size stops at 72.
        activity.findViewById(R.id.size_up).performClick();
        assertEquals(72f, text.getTextSize(), 0f);

        // A bubble: the sticker takes the bubble's width and dark text; undo takes it away.
        text.setTextSize(24f).resizeText();
        LinearLayout bubbles = activity.findViewById(R.id.bubble_list);
        bubbles.getChildAt(1).performClick();
        assertNotNull(text.getBubble());
        // The sticker's width becomes the bubble drawable's intrinsic width.
        assertEquals(text.getBubble().getIntrinsicWidth(), text.getWidth());
        assertEquals(EditorTextStickerView.BUBBLE_TEXT_COLOR, text.getTextColor());
        text.applyState(((StickerTextEditOperation) EditHistory.getInstance().undo()).getBeforeState());
        assertNull(text.getBubble());
    }

    @Test
    public void shadowColourIsOneUndoableStep() {
        TextSticker text = addText();
        EditorTextStickerView panel = new EditorTextStickerView(activity, stickerView);
        panel.show(true, true);
        // Cell 0 is "none"; cell 2 is the second colour (black).
        LinearLayout shadowRow = activity.findViewById(R.id.shadow_color_list);
        shadowRow.getChildAt(2).performClick();
        assertEquals(Color.BLACK, text.getShadowColor());
        // A single undo brings the shadow back to 0, so the colour click recorded exactly one
        // step.
        text.applyState(((StickerTextEditOperation) EditHistory.getInstance().undo()).getBeforeState());
        assertEquals(0, text.getShadowColor());
    }

    @Test
    public void laterBubbleTakesItsInsetsAndWhiteText() {
        TextSticker text = addText();
        // Five lines make the text taller than the bubble drawable, so the bubble's insets decide
        // the height.
        text.setText("Hello\nHello\nHello\nHello\nHello").resizeText();
        EditorTextStickerView panel = new EditorTextStickerView(activity, stickerView);
        panel.show(true, true);
        LinearLayout bubbles = activity.findViewById(R.id.bubble_list);
        assertEquals(15, bubbles.getChildCount());
        bubbles.getChildAt(10).performClick();
        assertEquals(Color.WHITE, text.getTextColor());
        // Five lines outgrow the bubble, so the height is the text's plus bubble 10's insets (20, 20, 54, 41 dp).
        TextSticker expected = new TextSticker(activity,
                ContextCompat.getDrawable(activity, R.drawable.sticker_background10),
                DisplayUtils.dpToPx(activity, 20), DisplayUtils.dpToPx(activity, 20),
                DisplayUtils.dpToPx(activity, 54), DisplayUtils.dpToPx(activity, 41))
                .setText(text.getText()).setTextSize(24f).setTextAlign(Layout.Alignment.ALIGN_CENTER).resizeText();
        assertTrue(text.getHeight() > text.getBubble().getIntrinsicHeight());
        // The expected sticker is built directly with bubble 10 and its insets; equal heights show
        // the panel applied those same insets.
        assertEquals(expected.getHeight(), text.getHeight());
    }

    @Test
    public void textPanelWithoutATextStickerChangesNothing() {
        EditorTextStickerView panel = new EditorTextStickerView(activity, stickerView);
        panel.show(true, true);
        // With no text sticker the setter returns false and records no step, so undo finds
        // nothing.
        assertFalse(panel.setTextColor(Color.RED));
        assertNull(EditHistory.getInstance().undo());
    }

    @Test
    public void panelsShareOneContainerAndTheShownOneIsVisible() {
        EditorStickerView stickers = new EditorStickerView(activity, stickerView);
        EditorTextStickerView texts = new EditorTextStickerView(activity, stickerView);
        stickers.show(false, true);
        texts.show(true, true);
        FrameLayout container = activity.findViewById(R.id.sticker_function_layout);
        // Both panels put their views into the same container.
        assertEquals(2, container.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_bold).getVisibility());
        // Showing the text panel hides the sticker panel's view and clears that panel's shown
        // flag.
        assertEquals(View.GONE, stickers.mView.getVisibility());
        assertFalse(stickers.isShow());
    }

    @Test
    public void downloadedFontAppliesToTheTextSticker() throws Exception {
        LocalNetwork.install();
        // Removing the cached font file makes the click start a download instead of using a local
        // copy.
        new File(DownloadManager.getFilePath(EditorTextStickerView.FONT_URL_1)).delete();
        TextSticker text = addText();
        EditorTextStickerView panel = new EditorTextStickerView(activity, stickerView);
        panel.show(true, true);

        activity.findViewById(R.id.font_download1).performClick();
        // Polls for up to 10 s of wall-clock time, draining the main looper each round, until the
        // downloaded typeface is set.
        long end = System.currentTimeMillis() + 10000;
        while (text.getTypeface() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("the downloaded font is applied", text.getTypeface());
        assertEquals(3, DownloadManager.getState(EditorTextStickerView.FONT_URL_1));

        // The default font button clears the typeface back to null.
        activity.findViewById(R.id.font_default).performClick();
        assertNull(text.getTypeface());
        // Downloaded already: applies at once.
        activity.findViewById(R.id.font_download1).performClick();
        // The font file now exists, so the typeface is set within the click, with no waiting.
        assertNotNull(text.getTypeface());
        // Changing fonts keeps the same sticker selected.
        assertSame(text, stickerView.getCurrentSticker());
    }
}
