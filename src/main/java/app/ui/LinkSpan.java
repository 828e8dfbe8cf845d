/*
 * A clickable text span that opens a web page in an ACTION_VIEW activity, started from the owning
 * view's context, and draws its text in a fixed blue without an underline.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
    public final PhoneLoginView owner;

    public final String path;

    public LinkSpan(PhoneLoginView view, String str) {
        this.owner = view;
        this.path = str;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        // The path is appended directly to the host string, so it must carry its own leading
        // slash.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ai.vendor.example" + this.path));
        this.owner.getContext().startActivity(intent);
    }

    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(Color.rgb(0x35, 0x49, 0xb8));
        textPaint.setUnderlineText(false);
    }
}
