/*
 * Draws a model's text as centred, wrapped lines, with an optional shadow pass and outline pass
 * beneath the fill. The text size starts as the model's size ratio times its width. On first
 * sizing, onSizeChanged builds a StaticLayout, applies the pending multiplier to the size, writes
 * the size and ratio back to the model, and splits the layout into TextLine entries. setText and
 * updateModel shrink the size until the layout fits the view height, then rebuild those lines. All
 * passes in onDraw share one TextPaint, so each pass resets the paint state it needs.
 */
package app.flower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.evrovex.App;
import com.evrovex.puzzle.model.editor.FlowerModel;

import app.editor.util.HardwareLayerHelper;

import app.util.ColorParsingKt;
import app.util.ColorUtilsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@SuppressLint("ViewConstructor")
public final class FlowerTextView extends View {
    /**
     * Called with the new text right after it is stored, before any refit.
     */
    public Function1<? super String, Unit> onAfterTextChanged;
    /**
     * Called with the old text just before it is replaced.
     */
    public Function1<? super String, Unit> onBeforeTextChanged;
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();
    /**
     * Stays null until first sizing or fitTextSize builds it; while null, buildTextLines yields no
     * lines.
     */
    public StaticLayout layout;
    public float lineSpacingMultiplier;
    public String text;
    /**
     * The shadow, stroke and fill passes all use this paint and change its style, colour and
     * shadow in place.
     */
    public TextPaint textPaint;
    public FlowerModel textModel;
    /**
     * drawLines reads only this list, so it has to be rebuilt after any change to the layout or
     * the size.
     */
    public final List<TextLine> textLines;

    /**
     * Starts equal to the model text, so setting that same text again fires no callbacks.
     */
    public String appliedText;
    /**
     * Font size in pixels, kept in step with the model's text size and size ratio.
     */
    public float textSize;

    /**
     * One laid-out line: its measured width, the font line height and its text, compared by value
     * on all three.
     */
    public static final class TextLine {
        public final float lineHeight;
        public final String lineText;
        public final float lineWidth;

        public TextLine(float lineWidth, float lineHeight, String lineText) {
            Intrinsics.checkNotNullParameter(lineText, "lineText");
            this.lineWidth = lineWidth;
            this.lineHeight = lineHeight;
            this.lineText = lineText;
        }

        public final float getLineWidth() {
            return this.lineWidth;
        }

        public final float getLineHeight() {
            return this.lineHeight;
        }

        public final String getLineText() {
            return this.lineText;
        }

        @Override
        public int hashCode() {
            // Uses the same float bit patterns that Float.compare tells apart, so lines that are
            // equal also hash alike.
            return (((Float.floatToIntBits(this.lineWidth) * 31) + Float.floatToIntBits(this.lineHeight)) * 31) + this.lineText.hashCode();
        }

        @Override
        public String toString() {
            return "TextLine(lineWidth=" + this.lineWidth + ", lineHeight=" + this.lineHeight + ", lineText=" + this.lineText + ')';
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TextLine)) {
                return false;
            }
            TextLine textLine = (TextLine) obj;
            if (Float.compare(this.lineWidth, textLine.lineWidth) != 0) {
                return false;
            }
            if (Float.compare(this.lineHeight, textLine.lineHeight) != 0) {
                return false;
            }
            return Intrinsics.areEqual(this.lineText, textLine.lineText);
        }
    }

    public FlowerTextView(Context context, AttributeSet attributeSet, FlowerModel flowerModel) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(flowerModel, "textModel");
        this.textModel = flowerModel;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.textPaint = new TextPaint(1);
        this.textLines = new ArrayList<>();
        String text = flowerModel.getText();
        this.text = text;
        this.appliedText = text;
        this.lineSpacingMultiplier = 1.0f;
        // For example, ratio 0.1 and width 400 give 40 px.
        this.textSize = flowerModel.getTextSizeRatio() * flowerModel.getWidth();
        Paint paint = this.textPaint;
        Typeface typeface = flowerModel.getTypeface();
        // Uses the app-wide font when the model has no typeface.
        if (typeface == null) {
            typeface = App.Companion.getFont();
        }
        paint.setTypeface(typeface);
        paint.setColor(ColorUtilsKt.parseColorSafe(flowerModel.getTextColor()));
        paint.setFakeBoldText(flowerModel.isBold());
        HardwareLayerHelper.instance.applyLayerType(this);
    }

    public final FlowerModel getTextModel() {
        return this.textModel;
    }

    public final void setTextModel(FlowerModel flowerModel) {
        Intrinsics.checkNotNullParameter(flowerModel, "<set-?>");
        this.textModel = flowerModel;
    }

    public final Function1<String, Unit> getOnBeforeTextChanged() {
        return (Function1<String, Unit>) this.onBeforeTextChanged;
    }

    public final void setOnBeforeTextChanged(Function1<? super String, Unit> function1) {
        this.onBeforeTextChanged = function1;
    }

    public final Function1<String, Unit> getOnAfterTextChanged() {
        return (Function1<String, Unit>) this.onAfterTextChanged;
    }

    public final void setOnAfterTextChanged(Function1<? super String, Unit> function1) {
        this.onAfterTextChanged = function1;
    }

    public final void setText(String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        // The check is against appliedText, not text. On a change, the old text goes to the before
        // callback and the new text to the after callback, which refits once the view is measured.
        // requestLayout runs even when nothing changed.
        if (!Intrinsics.areEqual(this.appliedText, str)) {
            dispatchBeforeTextChanged(this.text);
            this.text = str;
            dispatchAfterTextChanged(str);
            this.appliedText = str;
        }
        requestLayout();
    }

    public final void setLineSpacingMultiplier(float f) {
        // Takes effect once, at the next onSizeChanged; nothing is redrawn here.
        this.lineSpacingMultiplier = f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // The shadow layer set here stays on the paint through the stroke pass until
        // applyFillPaint clears it, so the fill is drawn last, on top.
        drawShadow(canvas);
        drawStroke(canvas);
        applyFillPaint();
        drawLines(canvas);
    }

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The layout is built once, at the model's text width; later size changes keep it unless
        // fitTextSize or updateLayout replaces it.
        if (this.layout == null) {
            updateLayout((int) this.textModel.getTextWidth());
        }
        // Scale the text size by the multiplier and store it back in the model
        float f = this.textSize;
        // Same as size × multiplier, e.g. 40 with 1.5 gives 60. The result is stored back, so the
        // multiplier goes back to 1.0 and a later size change does not scale again.
        float f2 = f + ((this.lineSpacingMultiplier - 1.0f) * f);
        this.lineSpacingMultiplier = 1.0f;
        this.textSize = f2;
        this.textPaint.setTextSize(f2);
        this.textModel.setTextSize(this.textSize);
        // Keeps the model's ratio in line with the scaled size, e.g. 60 over width 400 gives 0.15.
        this.textModel.setTextSizeRatio(this.textSize / this.textModel.getWidth());
        buildTextLines();
    }

    public final StaticLayout buildLayout(CharSequence charSequence, int i) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The end index comes from this.text, so the sequence passed in must be this.text, as
            // every caller here does. Lines are centred, with no extra spacing and no font
            // padding.
            StaticLayout build = StaticLayout.Builder.obtain(charSequence, 0, this.text.length(), this.textPaint, i).setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(0.0f, 1.0f).setIncludePad(false).build();
            Intrinsics.checkNotNullExpressionValue(build, "{\n            StaticLayo\u2026       .build()\n        }");
            return build;
        }
        // Older platforms use the constructor with the same alignment, spacing and padding.
        return new StaticLayout(charSequence, this.textPaint, i, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    private final float getTextLineHeight() {
        // ascent is negative, so this is the full line height, e.g. descent 10 minus ascent -38
        // gives 48.
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    private final float getFontDescent() {
        return Math.abs(this.textPaint.getFontMetrics().descent);
    }

    // Shrinks the text size one step at a time until the laid-out text fits the view height
    public final void fitTextSize() {
        // Each step lowers the size by 1 px and saves it to the model, e.g. 3 lines of 48 = 144
        // above a height of 120 keeps shrinking. Rewrapping at a smaller size can also change the
        // line count.
        StaticLayout buildLayout = buildLayout(this.text, getWidth());
        while (getLayoutHeight(buildLayout) > getHeight()) {
            float f = this.textSize - 1.0f;
            this.textSize = f;
            this.textModel.setTextSizeRatio(f / this.textModel.getWidth());
            this.textModel.setTextSize(this.textSize);
            this.textPaint.setTextSize(this.textSize);
            buildLayout = buildLayout(this.text, getWidth());
        }
        // Callers rebuild textLines after this, because drawLines does not read the layout.
        this.layout = buildLayout;
    }

    public final float getLayoutHeight(Layout textLayout) {
        // Uses the paint's font metrics, not the layout's line positions, so it follows the
        // current textSize.
        return textLayout.getLineCount() * getTextLineHeight();
    }

    public final void buildTextLines() {
        // Clearing first means a null layout leaves an empty list, and then nothing is drawn.
        this.textLines.clear();
        StaticLayout staticLayout = this.layout;
        if (staticLayout != null) {
            int lineCount = staticLayout.getLineCount();
            for (int i = 0; i < lineCount; i++) {
                String lineText = getLineText(i);
                // Measured on the raw line text, which may still end with the newline that
                // drawLines strips.
                float measureText = this.textPaint.measureText(lineText);
                this.textLines.add(new TextLine(measureText, getTextLineHeight(), lineText));
            }
        }
    }

    public final String getLineText(int i) {
        StaticLayout staticLayout = this.layout;
        // Throws if called before a layout exists.
        Intrinsics.checkNotNull(staticLayout);
        int lineStart = staticLayout.getLineStart(i);
        Layout endLayout = this.layout;
        Intrinsics.checkNotNull(endLayout);
        int lineEnd = endLayout.getLineEnd(i);
        Layout textLayout = this.layout;
        Intrinsics.checkNotNull(textLayout);
        // lineEnd is exclusive, and a line that ends at a hard break includes its '\n'.
        CharSequence subSequence = textLayout.getText().subSequence(lineStart, lineEnd);
        return subSequence.toString();
    }

    // Draws the lines centred horizontally and vertically as one block
    public final void drawLines(Canvas canvas) {
        double d = 0.0d;
        for (TextLine line : this.textLines) {
            d += (double) line.getLineHeight();
        }
        // Top of the block: e.g. height 200 and three lines of 48 (144) give 100 - 72 = 28.
        float measuredHeight = (((float) getMeasuredHeight()) / 2.0f) - (((float) ((int) d)) / 2.0f);
        for (TextLine next : this.textLines) {
            float measuredWidth = (((float) getMeasuredWidth()) / 2.0f) - (next.getLineWidth() / 2.0f);
            // Moves to the bottom of the line first and then lifts by the descent, so the first
            // baseline in that example is 28 + 48 - 10 = 66.
            measuredHeight += next.getLineHeight();
            canvas.drawText(StringsKt.replace(next.getLineText(), "\n", "", false), measuredWidth, measuredHeight - getFontDescent(), this.textPaint);
        }
    }

    public final void updateLayout(int i) {
        // The layout measures with this paint, so the size must be set before building it.
        this.textPaint.setTextSize(this.textSize);
        this.layout = buildLayout(this.text, i);
    }

    public final void drawStroke(Canvas canvas) {
        if (this.textModel.isShowTextStroke()) {
            // The outline scales with the text, e.g. size 60 and ratio 0.05 give a 3 px stroke.
            this.textPaint.setStrokeWidth(this.textSize * this.textModel.getStrokeWidthRatio());
            this.textPaint.setStyle(Paint.Style.STROKE);
            this.textPaint.setColor(ColorParsingKt.parseColor(this.textModel.getTextStrokeColor()));
            this.textPaint.setStrokeJoin(Paint.Join.ROUND);
            drawLines(canvas);
        }
    }

    public final void applyFillPaint() {
        // Undoes the stroke and shadow settings, so the fill pass and the next onDraw start plain.
        this.textPaint.setStrokeWidth(0.0f);
        this.textPaint.setColor(ColorParsingKt.parseColor(this.textModel.getTextColor()));
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setStrokeJoin(Paint.Join.MITER);
        this.textPaint.clearShadowLayer();
    }

    public final void drawShadow(Canvas canvas) {
        if (this.textModel.isShowTextShadow()) {
            // Radius and offsets scale with the text size. The text is drawn with the fill style
            // and colour that the last applyFillPaint or the constructor left on the paint.
            this.textPaint.setShadowLayer(this.textSize * this.textModel.getShadowRadiusRatio(), this.textSize * this.textModel.getShadowDxRatio(), this.textSize * this.textModel.getShadowDyRatio(), ColorParsingKt.parseColor(this.textModel.getShadowColor()));
            drawLines(canvas);
        }
    }

    public final void dispatchAfterTextChanged(String str) {
        Function1<? super String, Unit> function1 = this.onAfterTextChanged;
        if (function1 != null) {
            function1.invoke(str);
        }
        // Refitting is skipped before the first measure, since onSizeChanged lays out the text
        // then.
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            fitTextSize();
            buildTextLines();
        }
    }

    public final void dispatchBeforeTextChanged(String str) {
        Function1<? super String, Unit> function1 = this.onBeforeTextChanged;
        if (function1 != null) {
            function1.invoke(str);
        }
    }

    public final void updateModel(FlowerModel textModel) {
        Intrinsics.checkNotNullParameter(textModel, "textModel");
        this.textModel = textModel;
        // The size is taken from the model directly, not worked out from its ratio.
        this.textSize = textModel.getTextSize();
        this.textPaint.setTextSize(this.textModel.getTextSize());
        // setText refits only if the model text differs from the last applied text, so the lines
        // are refitted here too, at the model's size.
        setText(this.textModel.getText());
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            fitTextSize();
            buildTextLines();
        }
    }
}
