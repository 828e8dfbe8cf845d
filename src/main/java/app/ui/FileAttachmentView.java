/*
 * Builds a bordered card for one DeliveryFile, made of a clickable row (file icon plus the file
 * name, shortened in the middle) and a download button. The row's click runs open, and the button
 * is created with download. Every size comes from the "deliveryFile" dimensions of the ViewStyler
 * held in the style, read through resolveDimension. Before each measure pass, onMeasure chooses
 * between a side-by-side layout and a stacked one, depending on how much width the name would be
 * left with.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import design.ViewStyler;
import kotlin.jvm.internal.Intrinsics;

public final class FileAttachmentView extends LinearLayout {
    /**
     * Resolved once in the constructor; it is the margin before the name and before the button,
     * and the top margin of the button when stacked.
     */
    public final int gap;
    public final Button downloadButton;

    public final TextView nameView;
    public final LinearLayout row;
    public final ThemedUiFactory style;

    public FileAttachmentView(ThemedUiFactory style, DeliveryFile file, Q0.a_2 open,
            Q0.a_2 download) {
        super((Context) style.first);
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(file, "file");
        this.style = style;
        this.gap = resolveDimension("gap");
        String str = file.name;
        TextView label = ThemedUiFactory.createTextWithDefaults(style, str, 0.0f, 6);
        ApiRequests.makeTextNonInteractive(label);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO; the row's content description already contains the
        // name.
        label.setImportantForAccessibility(2);
        this.nameView = label;
        Context context = getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 16 is Gravity.CENTER_VERTICAL; together with the 48 dp minimum height, this centres the
        // icon and name in the row.
        linearLayout.setGravity(16);
        linearLayout.setMinimumHeight(style.dp(48));
        linearLayout.setContentDescription("\u9884\u89c8\u6587\u4ef6\uff1a" + str);
        linearLayout.setFocusable(true);
        linearLayout.setOnClickListener(new ClickDispatcher(open, 1));
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(new IconDrawable("file", style.resolveColor("accent"), resolveDimension("iconSize"), 1.75f, 48));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(style.resolveColor("accent-soft"));
        gradientDrawable.setCornerRadius(resolveDimension("iconRadius"));
        imageView.setBackground(gradientDrawable);
        imageView.setImportantForAccessibility(2);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(resolveDimension("iconWidth"),
                resolveDimension("iconHeight")));
        // -2 is WRAP_CONTENT; a width of 0 with weight 1 lets the name take whatever width is left
        // in the row after the icon.
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        nameParams.setMarginStart(this.gap);
        linearLayout.addView(label, nameParams);
        this.row = linearLayout;
        Button button = AssistantUtils.createPrimaryButton(style, "\u4e0b\u8f7d", true, download);
        button.setGravity(17);
        // Multi-line text without ellipsizing lets a long label wrap, and onMeasure measures the
        // button at its wrapped width.
        button.setSingleLine(false);
        button.setEllipsize(null);
        button.setPadding(style.dp(12), style.dp(8), style.dp(12), style.dp(8));
        button.setCompoundDrawablePadding(style.dp(8));
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(
                new IconDrawable("download", style.resolveColor("on-accent"), style.dp(18), 1.75f, 48),
               null, null, null);
        button.setContentDescription("\u4e0b\u8f7d\u6587\u4ef6\uff1a" + str);
        this.downloadButton = button;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(16);
        int attr = resolveDimension("padding");
        setPadding(attr, attr, attr, attr);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(style.resolveColor("surface"));
        gradientDrawable2.setCornerRadius(resolveDimension("radius"));
        gradientDrawable2.setStroke(style.dp(1), style.resolveColor("line"));
        setBackground(gradientDrawable2);
        // The card starts horizontal, with the row weighted beside the button; onMeasure may
        // replace both sets of params.
        addView(linearLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -2);
        buttonParams.setMarginStart(this.gap);
        addView(button, buttonParams);
    }

    /**
     * The cast requires the style's fourth field to hold a ViewStyler; the looked-up dimension is
     * converted to whole pixels.
     */
    public final int resolveDimension(String key) {
        ViewStyler styler = (ViewStyler) this.style.fourth;
        return styler.dimensionPixel(styler.dimension("deliveryFile", key));
    }

    // Stacks the download button below the file row when the name would get too narrow.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content width is clamped to at least 1 px, so the AT_MOST spec given to the button
        // is never zero or negative.
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (width < 1) width = 1;
        Button btn = this.downloadButton;
        btn.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int available = width - btn.getMeasuredWidth() - this.gap;
        float iconSpace = this.resolveDimension("iconWidth") + this.gap;
        float minNameWidth = this.resolveDimension("minNameWidth");
        float textSize = this.nameView.getTextSize();
        ViewStyler styler = (ViewStyler) this.style.fourth;
        // For example, width 300, button 100 and gap 8 give available 192, and iconWidth 40 adds
        // 48 to the need. With minNameWidth 120 and 6 × 14 = 84, the need is 168, so the card
        // stays side by side. With minNameWidth 160, the need is 208, so the button stacks below.
        boolean shouldStack = available < Math.max(minNameWidth, styler.dimension("deliveryFile", "minNameCharacters") * textSize) + iconSpace;
        // Params are replaced only when the orientation has to change (1 for vertical, 0 for
        // horizontal), so repeated measures with the same outcome leave the layout alone.
        if (getOrientation() != (shouldStack ? 1 : 0)) {
            setOrientation(shouldStack ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            this.row.setLayoutParams(new LinearLayout.LayoutParams(
                shouldStack ? LayoutParams.MATCH_PARENT : 0,
                LayoutParams.WRAP_CONTENT, shouldStack ? 0.0f : 1.0f));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // When stacked, the button sits below the row at the end edge with the gap above it;
            // when side by side, it keeps the gap as a start margin.
            if (shouldStack) {
                lp.topMargin = this.gap;
                lp.gravity = Gravity.END;
            } else {
                lp.setMarginStart(this.gap);
            }
            btn.setLayoutParams(lp);
        }
        // super measures with the orientation and params that were just chosen.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
