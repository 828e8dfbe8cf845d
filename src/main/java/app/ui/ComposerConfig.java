/*
 * Loads the composer's sizing settings once, at construction, from a JSON asset and exposes them
 * as final fields. createSymbolIcon then turns those numbers into an IconDrawable through a
 * ThemedUiFactory. A missing or malformed asset, or JSON without a "composer" object, makes the
 * constructor throw. Checked exceptions pass on unchanged through rethrow.
 */
package app.ui;

import android.content.Context;

import util.MathUtils;
import app.check.Intrinsics.Checks;
import app.text.TextCharsets;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONObject;

public final class ComposerConfig {
    public final int iconSize;
    public final float iconStrokeWidth;
    public final int attachmentIconSize;
    public final float actionCenterSpacing;
    public final int sendVisual;
    public final int sendIcon;
    public final float sendIconStrokeWidth;

    public ComposerConfig(Context context) {
        try {
            Checks.checkParameter("context", context);
            InputStream inputStreamOpen = context.getAssets().open("mobile-cfo-entry.json");
            Checks.checkExpression("open(...)", inputStreamOpen);
            Charset charset = TextCharsets.DEFAULT;
            InputStreamReader inputStreamReader = new InputStreamReader(inputStreamOpen, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String strH;
            try {
                strH = MathUtils.readText(bufferedReader);
            } catch (Throwable th) {
                MathUtils.closeFinally(bufferedReader, th);
                throw th;
            }
            bufferedReader.close();
            JSONObject jSONObject = new JSONObject(strH).getJSONObject("composer");
            // Each opt call falls back to its default when the key is absent, so an empty composer
            // object yields iconSize 22, attachmentIconSize 26, sendVisual 24 and sendIcon 14.
            this.iconSize = jSONObject.optInt("iconSize", 22);
            this.iconStrokeWidth = (float) jSONObject.optDouble("iconStrokeWidth", 1.6d);
            this.attachmentIconSize = jSONObject.optInt("attachmentIconSize", 26);
            this.actionCenterSpacing = (float) jSONObject.optDouble("actionCenterSpacing", 40.0d);
            this.sendVisual = jSONObject.optInt("sendVisual", 24);
            this.sendIcon = jSONObject.optInt("sendIcon", 14);
            this.sendIconStrokeWidth = (float) jSONObject.optDouble("sendIconStrokeWidth", 2.8d);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static IconDrawable createSymbolIcon(ComposerConfig composerConfig, ThemedUiFactory themedUiFactory, String str, int i) {
        // Bit 8 of the flags picks the size: flags 8 gives iconSize (22 by default) and flags 0
        // gives attachmentIconSize (26 by default), converted to pixels by dp.
        int iDp = (i & 8) != 0 ? composerConfig.iconSize : composerConfig.attachmentIconSize;
        Checks.checkParameter("style", themedUiFactory);
        Checks.checkParameter("symbol", str);
        return new IconDrawable(str, themedUiFactory.resolveColor("ink"), themedUiFactory.dp(iDp), composerConfig.iconStrokeWidth, 32);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable leaves unchanged without being
        // wrapped, even when it is a checked exception.
        throw (T) thrown;
    }
}
