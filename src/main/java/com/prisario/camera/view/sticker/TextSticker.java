/*
 * Draws a text sticker: the setters only store text and style values, resizeText() (or update())
 * turns them into a TextPaint and a StaticLayout and sets width and height, and draw() paints the
 * background, the bubble and the text under the sticker's matrix. Changes to the text, size,
 * bubble or padding reach the sticker's size and line wrapping only after resizeText(); the
 * constructor and applyState() call it themselves. State copies every style value so that a later
 * applyState() can restore them and lay the text out again.
 */
package com.prisario.camera.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * A sticker of text: colour, size, alignment, typeface, bold/italic/underline, a background
 * colour, a shadow colour and an optional bubble drawable with the text inside its padding.
 * Without a bubble the sticker is as large as its text; resizeText()/update() re-lays it out.
 */
public class TextSticker extends Sticker {
    /** Everything an undo of a text edit must put back. */
    public static final class State {
        final String text;
        final int textColor;
        final float textSize;
        final Layout.Alignment alignment;
        final Typeface typeface;
        final boolean bold;
        final boolean italic;
        final boolean underline;
        final int backgroundColor;
        final int shadowColor;
        final Drawable bubble;
        final int[] padding;

        State(TextSticker s) {
            text = s.text;
            textColor = s.textColor;
            textSize = s.textSize;
            alignment = s.alignment;
            typeface = s.typeface;
            bold = s.bold;
            italic = s.italic;
            underline = s.underline;
            backgroundColor = s.backgroundColor;
            shadowColor = s.shadowColor;
            bubble = s.bubble;
            // The bubble is the same Drawable object, not a copy; the padding is packed into a new
            // array in left, top, right, bottom order, which applyState() reads back by index.
            padding = new int[]{s.padLeft, s.padTop, s.padRight, s.padBottom};
        }
    }

    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable bubble;
    private int padLeft;
    private int padTop;
    private int padRight;
    private int padBottom;
    private String text = "";
    private int textColor = 0xFFFFFFFF;
    private float textSize = 24f;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Typeface typeface;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int backgroundColor;
    private int shadowColor;
    /**
     * Built only by resizeText(); the constructor calls that, so the layout is set before any
     * draw().
     */
    private StaticLayout layout;
    private int width = 1;
    private int height = 1;

    /** bubbleRes 0 means no bubble: a plain text sticker. */
    public TextSticker(Context context, int bubbleRes) {
        this(context, bubbleRes == 0 ? null : ContextCompat.getDrawable(context, bubbleRes), 0, 0, 0, 0);
    }

    public TextSticker(Context context, Drawable bubble, int left, int top, int right, int bottom) {
        this.context = context;
        setBubble(bubble, left, top, right, bottom);
        // Lays the empty text out at once, so width, height and layout hold usable values from the
        // start.
        resizeText();
    }

    public TextSticker setBubble(Drawable bubble, int left, int top, int right, int bottom) {
        this.bubble = bubble;
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        return this;
    }

    public Drawable getBubble() {
        return bubble;
    }

    public String getText() {
        return text;
    }

    public TextSticker setText(String text) {
        // Null is stored as the empty string, so split() and length() in resizeText() never see
        // null.
        this.text = text == null ? "" : text;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public TextSticker setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** In sp. */
    public TextSticker setTextSize(float size) {
        textSize = size;
        return this;
    }

    public float getTextSize() {
        return textSize;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        return setTextAlign(alignment);
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public TextSticker setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public TextSticker setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    public TextSticker setItalic(boolean italic) {
        this.italic = italic;
        return this;
    }

    public boolean isItalic() {
        return italic;
    }

    public TextSticker setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public boolean isUnderline() {
        return underline;
    }

    public TextSticker setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public TextSticker setShadowColor(int color) {
        shadowColor = color;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public State getState() {
        return new State(this);
    }

    public TextSticker applyState(State state) {
        text = state.text;
        textColor = state.textColor;
        textSize = state.textSize;
        alignment = state.alignment;
        typeface = state.typeface;
        bold = state.bold;
        italic = state.italic;
        underline = state.underline;
        backgroundColor = state.backgroundColor;
        shadowColor = state.shadowColor;
        // Restores the bubble and padding through setBubble(), then lays the text out again so the
        // size matches the restored state.
        setBubble(state.bubble, state.padding[0], state.padding[1], state.padding[2], state.padding[3]);
        return resizeText();
    }

    private void applyPaint() {
        // The stored size is in sp and is converted to pixels with the display metrics, so
        // setTextSize(24) gives 24 sp whatever the screen density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setFakeBoldText(bold);
        // Italic is faked by a horizontal skew of -0.25, which leans the glyphs right; bold is
        // faked as well.
        paint.setTextSkewX(italic ? -0.25f : 0f);
        paint.setUnderlineText(underline);
        // A shadow colour of 0 means no shadow; any other colour gets a 4 px blur offset 2 px
        // right and down.
        if (shadowColor != 0) {
            paint.setShadowLayer(4f, 2f, 2f, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
    }

    /**
     * Lays the text out again. With a bubble the text wraps inside the bubble's padding and the
     * sticker keeps the bubble's size; without one the sticker takes the widest line's width
     * (at most 80% of the screen width) and the text's height.
     */
    public TextSticker resizeText() {
        applyPaint();
        int textWidth;
        // A bubble with a positive intrinsic width fixes the sticker's width: a 400 px bubble with
        // 40 px left and right padding leaves 320 px for the text, never less than 1.
        if (bubble != null && bubble.getIntrinsicWidth() > 0) {
            width = bubble.getIntrinsicWidth();
            textWidth = Math.max(1, width - padLeft - padRight);
        } else {
            int maxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            float widest = 1;
            // The -1 limit keeps trailing empty lines; widest starts at 1, so empty text still
            // gives a 1 px wide layout.
            for (String line : text.split("\n", -1)) {
                widest = Math.max(widest, paint.measureText(line));
            }
            // On a 1080 px wide screen the cap is 864 px; a widest line of 300.4 px gives a
            // textWidth of 301, and longer lines wrap at 864.
            textWidth = (int) Math.ceil(Math.min(widest, Math.max(1, maxWidth)));
            width = textWidth + padLeft + padRight;
        }
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, textWidth)
                .setAlignment(alignment).setIncludePad(true).build();
        int textHeight = Math.max(1, layout.getHeight());
        // With a bubble the sticker is at least as tall as the bubble: a 200 px bubble holding 150
        // px of text with 20 px top and bottom padding stays 200 px tall, while 180 px of text
        // makes it 220.
        height = bubble != null && bubble.getIntrinsicHeight() > 0
                ? Math.max(bubble.getIntrinsicHeight(), textHeight + padTop + padBottom)
                : textHeight + padTop + padBottom;
        return this;
    }

    public TextSticker update() {
        return resizeText();
    }

    @Override
    public void draw(Canvas canvas) {
        // Colour, typeface and style changes show without a re-layout.
        applyPaint();
        canvas.save();
        canvas.concat(matrix);
        if (backgroundColor != 0) {
            backgroundPaint.setColor(backgroundColor);
            // Corners are rounded by a tenth of the shorter side, e.g. 10 px for a 300 x 100
            // sticker.
            float r = Math.min(width, height) * 0.1f;
            canvas.drawRoundRect(new RectF(0, 0, width, height), r, r, backgroundPaint);
        }
        // The bubble is drawn after the background, so it sits on top of it, stretched to the
        // sticker's full size.
        if (bubble != null) {
            bubble.setBounds(0, 0, width, height);
            bubble.draw(canvas);
        }
        // The text starts at the padding and is centred in the space between the top and bottom
        // padding: 200 px tall, 20 px padding on each side and a 150 px layout give a 5 px offset,
        // so the text starts 25 px from the top.
        canvas.translate(padLeft, padTop + Math.max(0, (height - padTop - padBottom - layout.getHeight()) / 2f));
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
