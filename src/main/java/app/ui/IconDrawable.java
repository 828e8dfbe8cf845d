/*
 * Draws one of a fixed set of named line icons onto an Android canvas. Each icon is designed on a
 * 24 by 24 unit grid, and draw stretches that grid to the drawable's bounds. The constructors turn
 * a flag word into a stroke width plus the circled and compact switches, and build one stroke
 * paint that every draw reuses. draw applies the grid scale, then an extra centring scale for
 * reply- symbols, then a fit scale for a few symbols chosen by compact and circled, and finally
 * switches on the symbol name. The drawLine helper and every case share that one paint, so any
 * case that changes its style or colour sets it back before leaving.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.check.Intrinsics.Checks;
import collections.Strings;
import util.Lists;
import util.Paths;

/**
 * Extends the Android Drawable: the host sets bounds and calls draw, and the icon is scaled to
 * fill those bounds whatever its intrinsic size.
 */
public final class IconDrawable extends Drawable {
    // Flag 8 selects the default stroke width, flag 16 clears circled and flag 32 clears compact.
    public IconDrawable(String symbol, int color, int size, float strokeWidth, int flags) {
        // Bit 8 replaces whatever width the caller passed, which is why the three-argument form
        // can pass 0f and still get 1.8. The width is in grid units and is scaled with the canvas,
        // so 1.8 comes to about 3.6 pixels on 48 pixel bounds when no reply or fit scale applies.
        strokeWidth = (flags & 8) != 0 ? 1.8f : strokeWidth;
        // The symbol must be non-null before it is stored, because draw calls equals on it and
        // switches on it, and a switch on a null String throws.
        Checks.checkNotNull("symbol", symbol);
        // A clear bit means on, so circled and compact are both true unless bits 16 and 32 are
        // set. A flags value of 0 therefore gives a circled, compact icon drawn with the caller's
        // own width.
        boolean circled = (flags & 16) == 0;
        boolean compact = (flags & 32) == 0;
        this.symbol = symbol;
        this.size = size;
        this.strokeWidth = strokeWidth;
        this.circled = circled;
        this.compact = compact;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The round cap set below is what turns the
        // near-zero-length segments used in list, info, help and printer into visible dots.
        Paint paint = new Paint(1);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The drawable keeps this one mutable Paint for its whole life. draw, drawLine, setAlpha
        // and setColorFilter all change it in place, and the copies some cases make are taken from
        // it at draw time.
        this.paint = paint;
    }

    /** The form the Kotlin callers use: the default stroke width, neither circled nor compact. */
    public IconDrawable(String symbol, int color, int size) {
        // 56 is 8 + 16 + 32. The 0f width is always replaced by 1.8, and circled and compact both
        // come out false.
        this(symbol, color, size, 0f, 56);
    }

    /** The form the Kotlin callers use with a stroke width: neither circled nor compact. */
    public IconDrawable(String symbol, int color, int size, float strokeWidth) {
        // 48 is 16 + 32. Bit 8 is clear, so strokeWidth is kept as given, and both switches come
        // out false.
        this(symbol, color, size, strokeWidth, 48);
    }

    /**
     * Draws with the drawable's own paint in whatever state it has at the moment of the call. A
     * colour or style set just before, such as the white used for the checkmark in
     * selection-checked, therefore applies to these lines. The coordinates are in the canvas's
     * current space, which inside draw is the 24 unit grid after any reply or fit transform.
     */
    public static void drawLine(Canvas canvas, IconDrawable iconDrawable, float startX, float startY, float stopX, float stopY) {
        canvas.drawLine(startX, startY, stopX, stopY, iconDrawable.paint);
    }

    @Override
    public final void draw(Canvas canvas) {
        float[] replyBounds;
        Checks.checkNotNull("canvas", canvas);
        // This save is paired with the one restore at the end of the method. That restore undoes
        // the grid scale, the reply and fit transforms and any rotation a case applies, so the
        // caller's canvas matrix comes back unchanged.
        canvas.save();
        // Moving the origin to the bounds' top-left corner first makes the following scale map
        // grid point (0,0) there and (24,24) to the bottom-right corner.
        canvas.translate(getBounds().left, getBounds().top);
        float width = getBounds().width();
        // Width and height are scaled separately. Bounds of 96 by 96 give 4 pixels per unit on
        // both axes, while 48 by 24 gives factors 2 and 1 and stretches the icon sideways.
        canvas.scale(width / 24.0f, getBounds().height() / 24.0f);
        String symbol = this.symbol;
        // Later stroke calculations start from the configured width rather than the paint's
        // current value. This keeps a width divided during an earlier draw from compounding.
        float strokeWidth = this.strokeWidth;
        // Symbols carrying the reply- prefix, as Strings.startsWith reports it, get a second
        // transform. It enlarges the glyph about the grid centre using the glyph's own extent
        // instead of the full 24 unit box.
        if (Strings.startsWith(symbol, "reply-")) {
            // The four values are left, top, right and bottom of the glyph in grid units.
            // reply-heart and reply-heart-filled use 3,4 to 21,20, and reply-share uses 3,2 to
            // 21,22. Every other reply- name, including one whose hash matches but whose text
            // differs, uses 3,3 to 21,21.
            switch (symbol.hashCode()) {
                case -1287274589:
                    if (symbol.equals("reply-heart")) {
                        replyBounds = new float[]{3.0f, 4.0f, 21.0f, 20.0f};
                        break;
                    }
                    replyBounds = new float[]{3.0f, 3.0f, 21.0f, 21.0f};
                    break;
                case -1277026500:
                    if (symbol.equals("reply-share")) {
                        replyBounds = new float[]{3.0f, 2.0f, 21.0f, 22.0f};
                        break;
                    }
                    replyBounds = new float[]{3.0f, 3.0f, 21.0f, 21.0f};
                    break;
                case 712379084:
                    if (symbol.equals("reply-heart-filled")) {
                        replyBounds = new float[]{3.0f, 4.0f, 21.0f, 20.0f};
                        break;
                    }
                    replyBounds = new float[]{3.0f, 3.0f, 21.0f, 21.0f};
                    break;
                default:
                    replyBounds = new float[]{3.0f, 3.0f, 21.0f, 21.0f};
                    break;
            }
            // The larger side plus one stroke width is made to span all 24 units, so half a stroke
            // on each outer edge still fits. For reply-share at width 1.8 the sides are 18 and 20,
            // giving 24 / 21.8, about 1.10. The 18 by 18 default box gives 24 / 19.8, about 1.21.
            float scale = 24.0f / (Math.max(replyBounds[2] - replyBounds[0], replyBounds[3] - replyBounds[1]) + strokeWidth);
            // Moving to the grid centre, scaling, then moving back by the glyph's centre makes the
            // glyph grow about its own centre. For every box above that centre is (12,12), for
            // example ((3+21)/2, (2+22)/2) for reply-share, so the two moves cancel and only the
            // scale changes the result.
            canvas.translate(12.0f, 12.0f);
            canvas.scale(scale, scale);
            canvas.translate(-(replyBounds[0] + replyBounds[2]) / 2.0f, -(replyBounds[1] + replyBounds[3]) / 2.0f);
        }
        // Outline of the icon shape, used to scale it so that it fills the box
        float[] fitBounds = this.compact ? Checks.areEqual(symbol, "menu") ? new float[]{4.0f, 7.0f, 20.0f, 17.0f} : Checks.areEqual(symbol, "compose") ? new float[]{3.0f, 2.0f, 22.0f, 21.0f} : null : (!this.circled || Strings.startsWith(symbol, "reply-")) ? null : symbol.equals("camera") ? new float[]{3.0f, 4.0f, 21.0f, 20.0f} : symbol.equals("photo") ? new float[]{3.0f, 4.0f, 21.0f, 20.0f} : symbol.equals("folder") ? new float[]{3.0f, 5.0f, 21.0f, 20.0f} : null;
        Paint paint = this.paint;
        // The fit step below leaves a divided width on the shared paint. Writing the configured
        // width at the start of each draw means every case starts from the same thickness.
        paint.setStrokeWidth(strokeWidth);
        // The outline chosen on the line above is non-null in only a few cases. When compact, it
        // is set only for menu and compose. When not compact, it is set only for camera, photo and
        // folder, and only while circled and not a reply- symbol. Every other combination skips
        // the fit entirely.
        if (fitBounds != null) {
            // Compact icons fit their outline into 18 of the 24 units, which leaves a 3 unit
            // margin per side; the others use the full 24.
            float boxSize = this.compact ? 18.0f : 24.0f;
            // The larger side of the outline is scaled to the box size minus one stroke. For
            // compact menu at width 1.8 this is (18 - 1.8) / max(16, 10) = 1.0125. For a circled
            // camera it is (24 - 1.8) / 18, about 1.233.
            float fitScale = (boxSize - strokeWidth) / Math.max(fitBounds[2] - fitBounds[0], fitBounds[3] - fitBounds[1]);
            // As in the reply step, the outline's centre is moved onto (12,12). For compose that
            // centre is (12.5, 11.5), so compose shifts half a unit left and up. Folder's centre
            // (12, 12.5) shifts up, and menu and camera are already centred.
            canvas.translate(12.0f, 12.0f);
            canvas.scale(fitScale, fitScale);
            canvas.translate(-(fitBounds[0] + fitBounds[2]) / 2.0f, -(fitBounds[1] + fitBounds[3]) / 2.0f);
            // Dividing by the fit scale cancels that scale for strokes, so lines keep the
            // configured thickness on the grid. For menu, 1.8 / 1.0125 is about 1.78 before
            // scaling and 1.8 after. Without this division the circled camera's lines would come
            // out about 23 percent thicker.
            paint.setStrokeWidth(strokeWidth / fitScale);
        }
        // Names are matched exactly. Several names share one case and branch on the exact name
        // inside it, and any name not listed reaches the default case.
        switch (symbol) {
            // send draws these same three lines.
            case "up":
                drawLine(canvas, this, 12.0f, 18.0f, 12.0f, 6.0f);
                drawLine(canvas, this, 6.0f, 12.0f, 12.0f, 6.0f);
                drawLine(canvas, this, 12.0f, 6.0f, 18.0f, 12.0f);
                break;
            case "back":
                drawLine(canvas, this, 15.0f, 5.0f, 8.0f, 12.0f);
                drawLine(canvas, this, 8.0f, 12.0f, 15.0f, 19.0f);
                break;
            case "close":
                drawLine(canvas, this, 6.0f, 6.0f, 18.0f, 18.0f);
                drawLine(canvas, this, 18.0f, 6.0f, 6.0f, 18.0f);
                break;
            case "plus":
                drawLine(canvas, this, 5.0f, 12.0f, 19.0f, 12.0f);
                drawLine(canvas, this, 12.0f, 5.0f, 12.0f, 19.0f);
                break;
            case "check":
                drawLine(canvas, this, 5.0f, 12.0f, 10.0f, 17.0f);
                drawLine(canvas, this, 10.0f, 17.0f, 20.0f, 6.0f);
                break;
            case "more":
                // Each dot switches the shared paint to FILL and straight back to STROKE, so the
                // case ends in stroke style. The dots have radius 1.5 and sit at x 5, 12 and 19 on
                // the centre line.
                for (Number dotX : Lists.of(new Float[]{5.0f, 12.0f, 19.0f})) {
                    float centerX = dotX.floatValue();
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX, 12.0f, 1.5f, paint);
                    paint.setStyle(Paint.Style.STROKE);
                }
                break;
            case "search":
                // The lens is a circle of radius 6 at (10,10). Its edge meets the diagonal at 10 +
                // 6 / √2, about 14.24, and the handle starts just beyond that at 14.5.
                canvas.drawCircle(10.0f, 10.0f, 6.0f, paint);
                drawLine(canvas, this, 14.5f, 14.5f, 20.0f, 20.0f);
                break;
            case "filter":
                // Each row is a line broken by a 4 unit gap where a radius 2 knob sits. At y 6 the
                // line stops at 7 and resumes at 11 around a knob at x 9. The knob is at x 15 at y
                // 12 and back at x 9 at y 18.
                drawLine(canvas, this, 3.0f, 6.0f, 7.0f, 6.0f);
                drawLine(canvas, this, 11.0f, 6.0f, 21.0f, 6.0f);
                canvas.drawCircle(9.0f, 6.0f, 2.0f, paint);
                drawLine(canvas, this, 3.0f, 12.0f, 13.0f, 12.0f);
                drawLine(canvas, this, 17.0f, 12.0f, 21.0f, 12.0f);
                canvas.drawCircle(15.0f, 12.0f, 2.0f, paint);
                drawLine(canvas, this, 3.0f, 18.0f, 7.0f, 18.0f);
                drawLine(canvas, this, 11.0f, 18.0f, 21.0f, 18.0f);
                canvas.drawCircle(9.0f, 18.0f, 2.0f, paint);
                break;
            case "switch-vertical":
                // Only two chevrons are drawn, one pointing up at the top and one pointing down at
                // the bottom, with no shaft between them.
                drawLine(canvas, this, 8.0f, 8.0f, 12.0f, 4.0f);
                drawLine(canvas, this, 12.0f, 4.0f, 16.0f, 8.0f);
                drawLine(canvas, this, 8.0f, 16.0f, 12.0f, 20.0f);
                drawLine(canvas, this, 12.0f, 20.0f, 16.0f, 16.0f);
                break;
            case "list":
                // Each row draws a line from x 8 to 21, plus a 0.1 unit segment at x 3 that the
                // round cap turns into a bullet.
                for (Number rowY : Lists.of(new Float[]{6.0f, 12.0f, 18.0f})) {
                    float lineY = rowY.floatValue();
                    drawLine(canvas, this, 8.0f, lineY, 21.0f, lineY);
                    drawLine(canvas, this, 3.0f, lineY, 3.1f, lineY);
                }
                break;
            case "grid":
                // The nested loops place a 7 by 7 square with corner radius 1 at each combination
                // of 3 and 14, for example 3..10 by 14..21, leaving a 4 unit gap between cells.
                for (Number rowTop : Lists.of(new Float[]{3.0f, 14.0f})) {
                    float top = rowTop.floatValue();
                    for (Number columnLeft : Lists.of(new Float[]{3.0f, 14.0f})) {
                        float left = columnLeft.floatValue();
                        canvas.drawRoundRect(left, top, left + 7.0f, top + 7.0f, 1.0f, 1.0f, paint);
                    }
                }
                break;
            case "menu":
                // The middle bar stops at 17, shorter than the outer two. These lines span exactly
                // 4,7 to 20,17, the outline the compact fit uses for menu.
                drawLine(canvas, this, 4.0f, 7.0f, 20.0f, 7.0f);
                drawLine(canvas, this, 4.0f, 12.0f, 17.0f, 12.0f);
                drawLine(canvas, this, 4.0f, 17.0f, 20.0f, 17.0f);
                break;
            case "trash":
                drawLine(canvas, this, 3.0f, 6.0f, 21.0f, 6.0f);
                drawLine(canvas, this, 9.0f, 3.0f, 15.0f, 3.0f);
                // The lid and handle lines come first. The body is the path Paths.segment returns,
                // extended by two lines and drawn without close, so its top edge is left to the
                // lid line.
                Path trashPath = Paths.segment(5.0f, 6.0f, 6.0f, 21.0f);
                trashPath.lineTo(18.0f, 21.0f);
                trashPath.lineTo(19.0f, 6.0f);
                canvas.drawPath(trashPath, paint);
                drawLine(canvas, this, 10.0f, 10.0f, 10.0f, 17.0f);
                drawLine(canvas, this, 14.0f, 10.0f, 14.0f, 17.0f);
                break;
            case "edit":
                // The pencil is one closed outline. Two quadratic curves through (20,3) round the
                // top end, the body runs down to (8,19), and the tip is at (3,21). The separate
                // line afterwards crosses the body near the rounded end.
                Path path = new Path();
                path.moveTo(16.0f, 3.0f);
                path.quadTo(18.0f, 1.0f, 20.0f, 3.0f);
                path.quadTo(22.0f, 5.0f, 20.0f, 7.0f);
                path.lineTo(8.0f, 19.0f);
                path.lineTo(3.0f, 21.0f);
                path.lineTo(5.0f, 16.0f);
                path.close();
                canvas.drawPath(path, paint);
                drawLine(canvas, this, 15.0f, 4.0f, 19.0f, 8.0f);
                break;
            case "store":
                // One path holds three subpaths. The awning is closed along four scalloped
                // quadratic curves, then moveTo starts the walls and another moveTo starts the
                // door. Because the style is stroke, the open subpaths are drawn only as lines.
                Path storePath = Paths.segment(4.0f, 3.0f, 20.0f, 3.0f);
                storePath.lineTo(22.0f, 9.0f);
                storePath.quadTo(20.0f, 13.0f, 17.0f, 9.0f);
                storePath.quadTo(14.0f, 13.0f, 12.0f, 9.0f);
                storePath.quadTo(9.0f, 13.0f, 7.0f, 9.0f);
                storePath.quadTo(4.0f, 13.0f, 2.0f, 9.0f);
                storePath.close();
                storePath.moveTo(4.0f, 12.0f);
                storePath.lineTo(4.0f, 21.0f);
                storePath.lineTo(20.0f, 21.0f);
                storePath.lineTo(20.0f, 12.0f);
                storePath.moveTo(9.0f, 21.0f);
                storePath.lineTo(9.0f, 15.0f);
                storePath.lineTo(15.0f, 15.0f);
                storePath.lineTo(15.0f, 21.0f);
                canvas.drawPath(storePath, paint);
                break;
            case "compose":
                // The frame runs from (12,3) round the left and bottom to (21,12), leaving the
                // top-right corner open. A closed pencil outline is drawn there, and its tip
                // reaches (8,17) inside the frame.
                Path path2 = Paths.segment(12.0f, 3.0f, 5.0f, 3.0f);
                path2.quadTo(3.0f, 3.0f, 3.0f, 5.0f);
                path2.lineTo(3.0f, 19.0f);
                path2.quadTo(3.0f, 21.0f, 5.0f, 21.0f);
                path2.lineTo(19.0f, 21.0f);
                path2.quadTo(21.0f, 21.0f, 21.0f, 19.0f);
                path2.lineTo(21.0f, 12.0f);
                Path path3 = new Path();
                path3.moveTo(17.0f, 3.0f);
                path3.quadTo(19.0f, 1.0f, 21.0f, 3.0f);
                path3.quadTo(23.0f, 5.0f, 21.0f, 7.0f);
                path3.lineTo(12.0f, 16.0f);
                path3.lineTo(8.0f, 17.0f);
                path3.lineTo(9.0f, 13.0f);
                path3.close();
                canvas.drawPath(path2, paint);
                canvas.drawPath(path3, paint);
                drawLine(canvas, this, 16.0f, 4.0f, 20.0f, 8.0f);
                break;
            case "logout":
                drawLine(canvas, this, 10.0f, 4.0f, 4.0f, 4.0f);
                drawLine(canvas, this, 4.0f, 4.0f, 4.0f, 20.0f);
                drawLine(canvas, this, 4.0f, 20.0f, 10.0f, 20.0f);
                drawLine(canvas, this, 10.0f, 12.0f, 21.0f, 12.0f);
                drawLine(canvas, this, 17.0f, 8.0f, 21.0f, 12.0f);
                drawLine(canvas, this, 21.0f, 12.0f, 17.0f, 16.0f);
                break;
            case "chevron":
                drawLine(canvas, this, 9.0f, 6.0f, 15.0f, 12.0f);
                drawLine(canvas, this, 15.0f, 12.0f, 9.0f, 18.0f);
                break;
            case "chevron-up":
            case "chevron-down":
                if (Checks.areEqual(symbol, "chevron-up")) {
                    // Rotating 180 degrees about the grid centre turns the down chevron below into
                    // an up chevron. The rotation stays in force until the final restore, after
                    // which nothing else is drawn.
                    canvas.rotate(180.0f, 12.0f, 12.0f);
                }
                drawLine(canvas, this, 6.0f, 9.0f, 12.0f, 15.0f);
                drawLine(canvas, this, 12.0f, 15.0f, 18.0f, 9.0f);
                break;
            case "folder":
                // This outline spans exactly 3,5 to 21,20, the same box the circled, non-compact
                // fit uses for folder.
                Path path4 = Paths.segment(3.0f, 5.0f, 10.0f, 5.0f);
                path4.lineTo(13.0f, 8.0f);
                path4.lineTo(21.0f, 8.0f);
                path4.lineTo(21.0f, 20.0f);
                path4.lineTo(3.0f, 20.0f);
                path4.close();
                canvas.drawPath(path4, paint);
                break;
            case "folder-open":
            case "folder-closed":
                Path folderPath = new Path();
                folderPath.moveTo(4.0f, 20.0f);
                folderPath.quadTo(2.0f, 20.0f, 2.0f, 18.0f);
                folderPath.lineTo(2.0f, 5.0f);
                folderPath.quadTo(2.0f, 3.0f, 4.0f, 3.0f);
                folderPath.lineTo(7.9f, 3.0f);
                folderPath.quadTo(9.0f, 3.0f, 9.6f, 3.9f);
                folderPath.lineTo(10.4f, 5.1f);
                folderPath.quadTo(11.0f, 6.0f, 12.1f, 6.0f);
                // The tab and top edge are shared. Only the right end differs: the closed folder
                // reaches x 20 and turns its corner to (22,8), while the open folder stops at x 18
                // and turns to (20,8).
                folderPath.lineTo(Checks.areEqual(symbol, "folder-closed") ? 20.0f : 18.0f, 6.0f);
                folderPath.quadTo(Checks.areEqual(symbol, "folder-closed") ? 22.0f : 20.0f, 6.0f,
                        Checks.areEqual(symbol, "folder-closed") ? 22.0f : 20.0f, 8.0f);
                if (Checks.areEqual(symbol, "folder-closed")) {
                    // The closed folder runs down the right side and round the bottom-right
                    // corner, then closes back to (4,20). It adds a divider at y 10 across the
                    // full width.
                    folderPath.lineTo(22.0f, 18.0f);
                    folderPath.quadTo(22.0f, 20.0f, 20.0f, 20.0f);
                    folderPath.close();
                    canvas.drawPath(folderPath, paint);
                    drawLine(canvas, this, 2.0f, 10.0f, 22.0f, 10.0f);
                    break;
                }
                // Open folder: back panel plus the tilted front flap
                folderPath.lineTo(20.0f, 10.0f);
                // The back panel stops at (20,10), and a new subpath starts at (6,14) for the
                // front flap. The flap ends at (4,20) without close, which is the point where the
                // back panel began.
                folderPath.moveTo(6.0f, 14.0f);
                folderPath.lineTo(7.5f, 11.1f);
                folderPath.quadTo(8.0f, 10.0f, 9.24f, 10.0f);
                folderPath.lineTo(20.0f, 10.0f);
                folderPath.quadTo(22.5f, 10.0f, 21.94f, 12.5f);
                folderPath.lineTo(20.4f, 18.5f);
                folderPath.quadTo(20.0f, 20.0f, 18.45f, 20.0f);
                folderPath.lineTo(4.0f, 20.0f);
                canvas.drawPath(folderPath, paint);
                break;
            case "file":
                Path path5 = new Path();
                path5.moveTo(6.0f, 22.0f);
                // Corners are arcs of radius 2 inside 4 by 4 boxes, and with forceMoveTo false
                // each arc is joined to the path by a line. This first box, 4..8 by 18..22, is
                // centred at (6,20). The arc starts at 90 degrees, straight below at (6,22), and
                // sweeps 90 degrees clockwise to (4,20).
                path5.arcTo(4.0f, 18.0f, 8.0f, 22.0f, 90.0f, 90.0f, false);
                path5.lineTo(4.0f, 4.0f);
                path5.arcTo(4.0f, 2.0f, 8.0f, 6.0f, 180.0f, 90.0f, false);
                path5.lineTo(14.0f, 2.0f);
                // The folded corner is softened by two 45 degree arcs of radius 2.4. The first,
                // centred at (14, 4.4), runs from (14,2) to about (15.70, 2.70). The line then
                // goes to (19.294, 6.294), near where the second arc, centred at (17.6, 8),
                // starts, and that arc ends at (20,8).
                path5.arcTo(11.6f, 2.0f, 16.4f, 6.8f, 270.0f, 45.0f, false);
                path5.lineTo(19.294f, 6.294f);
                path5.arcTo(15.2f, 5.6f, 20.0f, 10.4f, 315.0f, 45.0f, false);
                path5.lineTo(20.0f, 20.0f);
                path5.arcTo(16.0f, 18.0f, 20.0f, 22.0f, 0.0f, 90.0f, false);
                path5.close();
                path5.moveTo(14.0f, 2.0f);
                path5.lineTo(14.0f, 7.0f);
                // A negative sweep turns counterclockwise. Around centre (15,7) with radius 1, the
                // arc runs from (14,7) at 180 degrees to (15,8) at 90 degrees, rounding the inside
                // corner of the fold.
                path5.arcTo(14.0f, 6.0f, 16.0f, 8.0f, 180.0f, -90.0f, false);
                path5.lineTo(20.0f, 8.0f);
                canvas.drawPath(path5, paint);
                // The three text lines are drawn right to left, and the first is short, from 10 to
                // 8.
                drawLine(canvas, this, 10.0f, 9.0f, 8.0f, 9.0f);
                drawLine(canvas, this, 16.0f, 13.0f, 8.0f, 13.0f);
                drawLine(canvas, this, 16.0f, 17.0f, 8.0f, 17.0f);
                break;
            case "document":
                // The closed outline cuts the top-right corner diagonally. The moveTo after close
                // then draws the fold from (14,2) down to (14,8) and across to (20,8).
                Path documentPath = Paths.segment(5.0f, 2.0f, 14.0f, 2.0f);
                documentPath.lineTo(20.0f, 8.0f);
                documentPath.lineTo(20.0f, 22.0f);
                documentPath.lineTo(5.0f, 22.0f);
                documentPath.close();
                documentPath.moveTo(14.0f, 2.0f);
                documentPath.lineTo(14.0f, 8.0f);
                documentPath.lineTo(20.0f, 8.0f);
                canvas.drawPath(documentPath, paint);
                drawLine(canvas, this, 8.0f, 12.0f, 16.0f, 12.0f);
                drawLine(canvas, this, 8.0f, 16.0f, 16.0f, 16.0f);
                break;
            case "material-document":
            case "material-file":
                // A single open path traces the sheet, runs up the diagonal back to (14,3), then
                // draws the fold down and across. The document variant adds two text lines, and
                // the file variant draws nothing more.
                Path sheetPath = Paths.segment(14.0f, 3.0f, 5.0f, 3.0f);
                sheetPath.lineTo(5.0f, 21.0f);
                sheetPath.lineTo(19.0f, 21.0f);
                sheetPath.lineTo(19.0f, 8.0f);
                sheetPath.lineTo(14.0f, 3.0f);
                sheetPath.lineTo(14.0f, 8.0f);
                sheetPath.lineTo(19.0f, 8.0f);
                canvas.drawPath(sheetPath, paint);
                if (Checks.areEqual(symbol, "material-document")) {
                    drawLine(canvas, this, 8.0f, 12.0f, 16.0f, 12.0f);
                    drawLine(canvas, this, 8.0f, 16.0f, 14.0f, 16.0f);
                    break;
                }
                break;
            case "material-pdf":
                // The page has corner radius 2, with an inner 8 by 5 box near the top and two
                // lines below it, the second shorter.
                canvas.drawRoundRect(5.0f, 3.0f, 19.0f, 21.0f, 2.0f, 2.0f, paint);
                canvas.drawRoundRect(8.0f, 6.0f, 16.0f, 11.0f, 0.5f, 0.5f, paint);
                drawLine(canvas, this, 8.0f, 15.0f, 16.0f, 15.0f);
                drawLine(canvas, this, 8.0f, 18.0f, 13.0f, 18.0f);
                break;
            case "material-image":
                canvas.drawRoundRect(3.0f, 3.0f, 21.0f, 21.0f, 2.0f, 2.0f, paint);
                // The mountain is one open polyline from the right edge at y 15, through a peak at
                // (16,10), down to the bottom-left corner; the sun is a radius 1.5 circle.
                canvas.drawCircle(8.5f, 8.5f, 1.5f, paint);
                Path path6 = new Path();
                path6.moveTo(21.0f, 15.0f);
                path6.lineTo(16.0f, 10.0f);
                path6.lineTo(5.0f, 21.0f);
                canvas.drawPath(path6, paint);
                break;
            case "material-archive":
                canvas.drawRoundRect(4.0f, 3.0f, 20.0f, 21.0f, 2.0f, 2.0f, paint);
                // The path Paths.segment returns is extended in zigzag steps of 4 across and 3
                // down from the top edge to y 15. A small rounded box from 10,15 to 14,18 ends it.
                Path path7 = Paths.segment(10.0f, 3.0f, 10.0f, 6.0f);
                path7.lineTo(14.0f, 6.0f);
                path7.lineTo(14.0f, 9.0f);
                path7.lineTo(10.0f, 9.0f);
                path7.lineTo(10.0f, 12.0f);
                path7.lineTo(14.0f, 12.0f);
                path7.lineTo(14.0f, 15.0f);
                canvas.drawPath(path7, paint);
                canvas.drawRoundRect(10.0f, 15.0f, 14.0f, 18.0f, 0.5f, 0.5f, paint);
                break;
            case "material-spreadsheet":
                canvas.drawRoundRect(3.0f, 3.0f, 21.0f, 21.0f, 2.0f, 2.0f, paint);
                drawLine(canvas, this, 3.0f, 9.0f, 21.0f, 9.0f);
                drawLine(canvas, this, 3.0f, 15.0f, 21.0f, 15.0f);
                drawLine(canvas, this, 9.0f, 3.0f, 9.0f, 21.0f);
                break;
            case "table":
                // Differs from material-spreadsheet only in its vertical line at x 10 instead of 9
                // and in passing a RectF to drawRoundRect.
                canvas.drawRoundRect(new RectF(3.0f, 3.0f, 21.0f, 21.0f), 2.0f, 2.0f, paint);
                drawLine(canvas, this, 3.0f, 9.0f, 21.0f, 9.0f);
                drawLine(canvas, this, 3.0f, 15.0f, 21.0f, 15.0f);
                drawLine(canvas, this, 10.0f, 3.0f, 10.0f, 21.0f);
                break;
            case "material-presentation":
                canvas.drawRoundRect(3.0f, 4.0f, 21.0f, 17.0f, 2.0f, 2.0f, paint);
                drawLine(canvas, this, 12.0f, 17.0f, 12.0f, 21.0f);
                drawLine(canvas, this, 8.0f, 21.0f, 16.0f, 21.0f);
                // The screen is 3,4 to 21,17 with a stand below it, and the rising chart is an
                // open three-segment line inside the screen.
                Path chartPath = Paths.segment(7.0f, 12.0f, 10.0f, 9.0f);
                chartPath.lineTo(13.0f, 11.0f);
                chartPath.lineTo(17.0f, 7.0f);
                canvas.drawPath(chartPath, paint);
                break;
            case "material-text":
                drawLine(canvas, this, 5.0f, 5.0f, 19.0f, 5.0f);
                drawLine(canvas, this, 5.0f, 10.0f, 19.0f, 10.0f);
                drawLine(canvas, this, 5.0f, 15.0f, 19.0f, 15.0f);
                drawLine(canvas, this, 5.0f, 20.0f, 14.0f, 20.0f);
                break;
            case "material-media":
                canvas.drawRoundRect(3.0f, 5.0f, 21.0f, 19.0f, 2.0f, 2.0f, paint);
                // The play triangle is closed and stroked, with points (10,9), (15,12) and (10,15)
                // inside an 18 by 14 frame.
                Path playPath = Paths.segment(10.0f, 9.0f, 15.0f, 12.0f);
                playPath.lineTo(10.0f, 15.0f);
                playPath.close();
                canvas.drawPath(playPath, paint);
                break;
            case "camera":
                // This outline spans exactly 3,4 to 21,20, the box the circled, non-compact fit
                // uses for camera. The lens is a radius 4 circle at (12,13).
                Path cameraPath = Paths.segment(3.0f, 7.0f, 7.0f, 7.0f);
                cameraPath.lineTo(9.0f, 4.0f);
                cameraPath.lineTo(15.0f, 4.0f);
                cameraPath.lineTo(17.0f, 7.0f);
                cameraPath.lineTo(21.0f, 7.0f);
                cameraPath.lineTo(21.0f, 20.0f);
                cameraPath.lineTo(3.0f, 20.0f);
                cameraPath.close();
                canvas.drawPath(cameraPath, paint);
                canvas.drawCircle(12.0f, 13.0f, 4.0f, paint);
                break;
            case "photo":
                // The rounded frame spans 3,4 to 21,20, matching photo's fit outline. The ridge is
                // an open polyline across the full width.
                canvas.drawRoundRect(3.0f, 4.0f, 21.0f, 20.0f, 2.0f, 2.0f, paint);
                canvas.drawCircle(8.0f, 9.0f, 1.5f, paint);
                Path path8 = new Path();
                path8.moveTo(3.0f, 17.0f);
                path8.lineTo(9.0f, 12.0f);
                path8.lineTo(13.0f, 15.0f);
                path8.lineTo(18.0f, 10.0f);
                path8.lineTo(21.0f, 13.0f);
                canvas.drawPath(path8, paint);
                break;
            case "audio-speaker":
                Path path9 = Paths.segment(11.0f, 5.0f, 6.0f, 9.0f);
                path9.lineTo(3.0f, 9.0f);
                path9.lineTo(3.0f, 15.0f);
                path9.lineTo(6.0f, 15.0f);
                path9.lineTo(11.0f, 19.0f);
                path9.close();
                canvas.drawPath(path9, paint);
                // Both arcs cover the right-hand 120 degrees, from -60 to +60. The outer one has
                // radius 7 about (18,12), and the inner one radius 3 about (15,12).
                canvas.drawArc(11.0f, 5.0f, 25.0f, 19.0f, -60.0f, 120.0f, false, paint);
                canvas.drawArc(12.0f, 9.0f, 18.0f, 15.0f, -60.0f, 120.0f, false, paint);
                break;
            case "audio-lines":
                // Six bars sit 4 units apart from x 2 to 22, each centred on y 12, with lengths 4,
                // 12, 18, 8, 14 and 4.
                drawLine(canvas, this, 2.0f, 10.0f, 2.0f, 14.0f);
                drawLine(canvas, this, 6.0f, 6.0f, 6.0f, 18.0f);
                drawLine(canvas, this, 10.0f, 3.0f, 10.0f, 21.0f);
                drawLine(canvas, this, 14.0f, 8.0f, 14.0f, 16.0f);
                drawLine(canvas, this, 18.0f, 5.0f, 18.0f, 19.0f);
                drawLine(canvas, this, 22.0f, 10.0f, 22.0f, 14.0f);
                break;
            case "clock":
                // Both hands start at the centre of the radius 9 face.
                canvas.drawCircle(12.0f, 12.0f, 9.0f, paint);
                drawLine(canvas, this, 12.0f, 6.0f, 12.0f, 12.0f);
                drawLine(canvas, this, 12.0f, 12.0f, 16.0f, 14.0f);
                break;
            case "history":
                // The arc starts at the top (-90 degrees) and sweeps 300 degrees clockwise, ending
                // at 210 degrees, about (4.21, 7.5). This leaves a gap at the upper left where the
                // arrow corner (3,3), (3,9), (9,9) sits.
                canvas.drawArc(3.0f, 3.0f, 21.0f, 21.0f, -90.0f, 300.0f, false, paint);
                drawLine(canvas, this, 3.0f, 3.0f, 3.0f, 9.0f);
                drawLine(canvas, this, 3.0f, 9.0f, 9.0f, 9.0f);
                drawLine(canvas, this, 12.0f, 7.0f, 12.0f, 12.0f);
                drawLine(canvas, this, 12.0f, 12.0f, 16.0f, 14.0f);
                break;
            case "hourglass":
                drawLine(canvas, this, 5.0f, 3.0f, 19.0f, 3.0f);
                drawLine(canvas, this, 5.0f, 21.0f, 19.0f, 21.0f);
                // Two mirrored sides each go straight down 4 units, then curve in two cubics to
                // meet at the centre (12,12) and out again. The second side starts with its own
                // moveTo.
                Path hourglassPath = Paths.segment(6.0f, 3.0f, 6.0f, 7.0f);
                hourglassPath.cubicTo(6.0f, 9.0f, 9.0f, 10.0f, 12.0f, 12.0f);
                hourglassPath.cubicTo(9.0f, 14.0f, 6.0f, 15.0f, 6.0f, 17.0f);
                hourglassPath.lineTo(6.0f, 21.0f);
                hourglassPath.moveTo(18.0f, 3.0f);
                hourglassPath.lineTo(18.0f, 7.0f);
                hourglassPath.cubicTo(18.0f, 9.0f, 15.0f, 10.0f, 12.0f, 12.0f);
                hourglassPath.cubicTo(15.0f, 14.0f, 18.0f, 15.0f, 18.0f, 17.0f);
                hourglassPath.lineTo(18.0f, 21.0f);
                canvas.drawPath(hourglassPath, paint);
                break;
            case "refresh":
                // The radius 8 arc runs from 40 degrees, about (18.13, 17.14), clockwise for 285
                // degrees to about (18.55, 7.41). The arrowhead corner (20,4), (20,10), (14,10)
                // sits next to that end.
                canvas.drawArc(4.0f, 4.0f, 20.0f, 20.0f, 40.0f, 285.0f, false, paint);
                drawLine(canvas, this, 20.0f, 4.0f, 20.0f, 10.0f);
                drawLine(canvas, this, 20.0f, 10.0f, 14.0f, 10.0f);
                break;
            case "eye":
                Path path10 = new Path();
                path10.moveTo(2.0f, 12.0f);
                // The upper and lower lids are two cubics that mirror each other across y 12,
                // meeting at x 2 and x 22.
                path10.cubicTo(6.0f, 4.0f, 18.0f, 4.0f, 22.0f, 12.0f);
                path10.cubicTo(18.0f, 20.0f, 6.0f, 20.0f, 2.0f, 12.0f);
                path10.close();
                canvas.drawPath(path10, paint);
                canvas.drawCircle(12.0f, 12.0f, 3.0f, paint);
                break;
            case "person":
                canvas.drawCircle(12.0f, 7.0f, 4.0f, paint);
                // Starting at 180 degrees and sweeping 180 clockwise draws the top half of an oval
                // 16 wide and 12 tall. Only y 13 to 19 is drawn, even though the box reaches 25.
                canvas.drawArc(4.0f, 13.0f, 20.0f, 25.0f, 180.0f, 180.0f, false, paint);
                break;
            case "users":
                canvas.drawCircle(10.0f, 8.0f, 5.0f, paint);
                // The shoulders are the top half of a 16 by 16 box, so only y 13 to 21 is drawn.
                // The open path on the right outlines a second figure behind the first.
                canvas.drawArc(2.0f, 13.0f, 18.0f, 29.0f, 180.0f, 180.0f, false, paint);
                Path path11 = new Path();
                path11.moveTo(22.0f, 20.0f);
                path11.cubicTo(22.0f, 16.63f, 20.0f, 13.5f, 18.0f, 12.0f);
                path11.cubicTo(22.0f, 9.0f, 21.0f, 5.0f, 17.55f, 3.7f);
                canvas.drawPath(path11, paint);
                break;
            case "team-people":
                // A copy of the paint carries the fill style and the three colours, so the shared
                // paint keeps its stroke style and colour. Each colour takes the shared paint's
                // current alpha, so setAlpha still fades these fixed RGB values. The centre figure
                // is the largest and is drawn last, covering the sides where the bodies overlap
                // from 7 to 9 and 15 to 17.
                Paint paint2 = new Paint(paint);
                paint2.setStyle(Paint.Style.FILL);
                paint2.setColor(Color.argb(paint.getAlpha(), 53, 168, 157));
                canvas.drawCircle(5.0f, 8.0f, 2.4f, paint2);
                canvas.drawRoundRect(1.0f, 11.5f, 9.0f, 20.0f, 3.0f, 3.0f, paint2);
                paint2.setColor(Color.argb(paint.getAlpha(), 232, 154, 75));
                canvas.drawCircle(19.0f, 8.0f, 2.4f, paint2);
                canvas.drawRoundRect(15.0f, 11.5f, 23.0f, 20.0f, 3.0f, 3.0f, paint2);
                paint2.setColor(Color.argb(paint.getAlpha(), 128, 100, 213));
                canvas.drawCircle(12.0f, 5.7f, 3.0f, paint2);
                canvas.drawRoundRect(7.0f, 10.0f, 17.0f, 22.0f, 4.0f, 4.0f, paint2);
                break;
            case "info":
                canvas.drawCircle(12.0f, 12.0f, 9.0f, paint);
                drawLine(canvas, this, 12.0f, 11.0f, 12.0f, 17.0f);
                // The 0.2 unit segment becomes the dot above the stem.
                drawLine(canvas, this, 12.0f, 7.0f, 12.0f, 7.2f);
                break;
            case "help":
                // The bubble's tail is two lines below its bottom edge. The hook of the question
                // mark is a radius 3 arc about (12,9), from 180 degrees clockwise through the top
                // to 420, that is 60 degrees, about (13.5, 11.6). A short stem and a 0.1 unit dot
                // follow.
                canvas.drawRoundRect(3.0f, 3.0f, 21.0f, 19.0f, 4.0f, 4.0f, paint);
                drawLine(canvas, this, 6.0f, 19.0f, 6.0f, 22.0f);
                drawLine(canvas, this, 6.0f, 22.0f, 10.0f, 19.0f);
                canvas.drawArc(9.0f, 6.0f, 15.0f, 12.0f, 180.0f, 240.0f, false, paint);
                drawLine(canvas, this, 12.0f, 12.0f, 12.0f, 13.0f);
                drawLine(canvas, this, 12.0f, 16.0f, 12.0f, 16.1f);
                break;
            case "report":
                // Matches the frame of material-pdf but with three text lines instead of an inner
                // box.
                canvas.drawRoundRect(5.0f, 3.0f, 19.0f, 21.0f, 2.0f, 2.0f, paint);
                drawLine(canvas, this, 8.0f, 8.0f, 16.0f, 8.0f);
                drawLine(canvas, this, 8.0f, 12.0f, 16.0f, 12.0f);
                drawLine(canvas, this, 8.0f, 16.0f, 13.0f, 16.0f);
                break;
            case "landmark":
                // The roof is a closed triangle peaking at (12,2). The loop draws four pillars
                // from y 11 to 18 at x 5, 10, 14 and 19, and a base line at y 21 finishes it.
                Path roofPath = Paths.segment(2.0f, 8.0f, 12.0f, 2.0f);
                roofPath.lineTo(22.0f, 8.0f);
                roofPath.close();
                canvas.drawPath(roofPath, paint);
                for (Number pillar : Lists.of(new Float[]{5.0f, 10.0f, 14.0f, 19.0f})) {
                    float pillarX = pillar.floatValue();
                    drawLine(canvas, this, pillarX, 11.0f, pillarX, 18.0f);
                }
                drawLine(canvas, this, 3.0f, 21.0f, 21.0f, 21.0f);
                break;
            case "building":
                canvas.drawRoundRect(4.0f, 2.0f, 20.0f, 22.0f, 2.0f, 2.0f, paint);
                // Each floor at y 6, 10 and 14 gets two 1 unit windows, at x 8 and x 15. The door
                // is drawn as three lines rising from the bottom edge.
                for (Number floor : Lists.of(new Float[]{6.0f, 10.0f, 14.0f})) {
                    float floorY = floor.floatValue();
                    drawLine(canvas, this, 8.0f, floorY, 9.0f, floorY);
                    drawLine(canvas, this, 15.0f, floorY, 16.0f, floorY);
                }
                drawLine(canvas, this, 10.0f, 22.0f, 10.0f, 18.0f);
                drawLine(canvas, this, 10.0f, 18.0f, 14.0f, 18.0f);
                drawLine(canvas, this, 14.0f, 18.0f, 14.0f, 22.0f);
                break;
            case "enterprise":
                canvas.drawRoundRect(4.0f, 3.0f, 20.0f, 21.0f, 2.0f, 2.0f, paint);
                // The nested loops draw a 3 by 2 grid of 1 unit windows at y 7, 11 and 15 and x 8
                // and 15. The door is two uprights with no top.
                for (Number row : Lists.of(new Float[]{7.0f, 11.0f, 15.0f})) {
                    float windowY = row.floatValue();
                    for (Number column : Lists.of(new Float[]{8.0f, 15.0f})) {
                        float windowX = column.floatValue();
                        drawLine(canvas, this, windowX, windowY, windowX + 1.0f, windowY);
                    }
                }
                drawLine(canvas, this, 11.0f, 17.0f, 11.0f, 21.0f);
                drawLine(canvas, this, 14.0f, 17.0f, 14.0f, 21.0f);
                break;
            case "send":
                drawLine(canvas, this, 12.0f, 18.0f, 12.0f, 6.0f);
                drawLine(canvas, this, 6.0f, 12.0f, 12.0f, 6.0f);
                drawLine(canvas, this, 12.0f, 6.0f, 18.0f, 12.0f);
                break;
            case "reply-unhelpful":
            case "reply-helpful":
                // Rotating 180 degrees about the centre points the shape down for the unhelpful
                // form. Neither name has its own reply box, so both use the default 3,3 to 21,21
                // in the reply step.
                if (Checks.areEqual(symbol, "reply-unhelpful")) {
                    canvas.rotate(180.0f, 12.0f, 12.0f);
                }
                Path helpfulPath = Paths.segment(7.0f, 10.0f, 12.0f, 3.0f);
                helpfulPath.cubicTo(15.0f, 3.0f, 16.0f, 5.0f, 14.0f, 9.0f);
                helpfulPath.lineTo(19.0f, 9.0f);
                helpfulPath.quadTo(22.0f, 9.0f, 21.0f, 12.0f);
                helpfulPath.lineTo(19.0f, 19.0f);
                helpfulPath.quadTo(19.0f, 21.0f, 17.0f, 21.0f);
                helpfulPath.lineTo(3.0f, 21.0f);
                helpfulPath.lineTo(3.0f, 10.0f);
                helpfulPath.close();
                canvas.drawPath(helpfulPath, paint);
                drawLine(canvas, this, 7.0f, 10.0f, 7.0f, 21.0f);
                break;
            case "thumbs-up":
            case "thumbs-down":
                if (Checks.areEqual(symbol, "thumbs-down")) {
                    canvas.rotate(180.0f, 12.0f, 12.0f);
                }
                // These names do not start with reply-, so they get no reply scale. The cuff is a
                // separate rounded rectangle left of the hand outline, and thumbs-down is the 180
                // degree rotation of thumbs-up.
                canvas.drawRoundRect(3.0f, 10.0f, 7.0f, 21.0f, 1.0f, 1.0f, paint);
                Path thumbPath = Paths.segment(7.0f, 11.0f, 12.0f, 4.0f);
                thumbPath.lineTo(12.0f, 2.0f);
                thumbPath.cubicTo(16.0f, 2.0f, 16.0f, 6.0f, 14.0f, 9.0f);
                thumbPath.lineTo(20.0f, 9.0f);
                thumbPath.quadTo(22.0f, 9.0f, 21.0f, 12.0f);
                thumbPath.lineTo(19.0f, 19.0f);
                thumbPath.quadTo(18.5f, 21.0f, 17.0f, 21.0f);
                thumbPath.lineTo(7.0f, 21.0f);
                thumbPath.close();
                canvas.drawPath(thumbPath, paint);
                break;
            case "pin":
            case "pin-off":
                // The head is one closed outline widening from 6 to 14 units, and the needle runs
                // from y 16 to 22. pin-off adds a corner-to-corner diagonal through it.
                Path pinPath = Paths.segment(9.0f, 3.0f, 15.0f, 3.0f);
                pinPath.lineTo(15.0f, 10.0f);
                pinPath.lineTo(19.0f, 14.0f);
                pinPath.lineTo(19.0f, 16.0f);
                pinPath.lineTo(5.0f, 16.0f);
                pinPath.lineTo(5.0f, 14.0f);
                pinPath.lineTo(9.0f, 10.0f);
                pinPath.close();
                canvas.drawPath(pinPath, paint);
                drawLine(canvas, this, 12.0f, 16.0f, 12.0f, 22.0f);
                if (Checks.areEqual(symbol, "pin-off")) {
                    drawLine(canvas, this, 3.0f, 3.0f, 21.0f, 21.0f);
                    break;
                }
                break;
            case "archive":
                // The lid is a 4 unit high rounded bar. The box is open at the top under the lid,
                // and a short line marks the label.
                canvas.drawRoundRect(3.0f, 3.0f, 21.0f, 7.0f, 1.0f, 1.0f, paint);
                Path boxPath = Paths.segment(5.0f, 7.0f, 5.0f, 20.0f);
                boxPath.lineTo(19.0f, 20.0f);
                boxPath.lineTo(19.0f, 7.0f);
                canvas.drawPath(boxPath, paint);
                drawLine(canvas, this, 10.0f, 11.0f, 14.0f, 11.0f);
                break;
            case "message":
            case "message-check":
                // The bubble starts at (7,20), goes to its tail point (3,22), back in at (4,17),
                // and round the top in cubics to (12,20). close joins it back to (7,20).
                Path path12 = Paths.segment(7.0f, 20.0f, 3.0f, 22.0f);
                path12.lineTo(4.0f, 17.0f);
                path12.quadTo(2.0f, 15.0f, 2.0f, 11.0f);
                path12.cubicTo(2.0f, 5.0f, 6.0f, 2.0f, 12.0f, 2.0f);
                path12.cubicTo(18.0f, 2.0f, 22.0f, 5.0f, 22.0f, 11.0f);
                path12.cubicTo(22.0f, 17.0f, 18.0f, 20.0f, 12.0f, 20.0f);
                path12.close();
                canvas.drawPath(path12, paint);
                // Each array holds two segments as x1, y1, x2, y2 pairs. message-check gets a tick
                // through (10,14), and plain message gets two text lines at y 9 and y 13.
                float[] segments = Checks.areEqual(symbol, "message-check") ? new float[]{7.0f, 11.0f, 10.0f, 14.0f, 10.0f, 14.0f, 17.0f, 7.0f} : new float[]{7.0f, 9.0f, 17.0f, 9.0f, 7.0f, 13.0f, 14.0f, 13.0f};
                drawLine(canvas, this, segments[0], segments[1], segments[2], segments[3]);
                drawLine(canvas, this, segments[4], segments[5], segments[6], segments[7]);
                break;
            case "phone":
                // Two short lines mark the earpiece near the top and the home bar near the bottom.
                canvas.drawRoundRect(6.0f, 2.0f, 18.0f, 22.0f, 2.0f, 2.0f, paint);
                drawLine(canvas, this, 10.0f, 5.0f, 14.0f, 5.0f);
                drawLine(canvas, this, 11.0f, 19.0f, 13.0f, 19.0f);
                break;
            case "desktop":
                // Desktop's screen spans 2 to 22. The monitor case below draws nearly the same
                // shape with a narrower 3 to 21 screen.
                canvas.drawRoundRect(2.0f, 3.0f, 22.0f, 17.0f, 2.0f, 2.0f, paint);
                drawLine(canvas, this, 8.0f, 21.0f, 16.0f, 21.0f);
                drawLine(canvas, this, 12.0f, 17.0f, 12.0f, 21.0f);
                break;
            case "monitor":
                canvas.drawRoundRect(new RectF(3.0f, 3.0f, 21.0f, 17.0f), 2.0f, 2.0f, paint);
                drawLine(canvas, this, 12.0f, 17.0f, 12.0f, 21.0f);
                drawLine(canvas, this, 8.0f, 21.0f, 16.0f, 21.0f);
                break;
            case "share":
            case "reply-share":
                // The connectors join circle edges, not centres. From (6,12) toward (18,19) the
                // direction is (12,7) / 13.89, about (0.864, 0.504), so 3 units along it is (8.59,
                // 13.51). reply-share draws the same figure, and its reply box 3,2 to 21,22 is
                // exactly the circles' extent.
                canvas.drawCircle(18.0f, 5.0f, 3.0f, paint);
                canvas.drawCircle(6.0f, 12.0f, 3.0f, paint);
                canvas.drawCircle(18.0f, 19.0f, 3.0f, paint);
                drawLine(canvas, this, 8.59f, 13.51f, 15.42f, 17.49f);
                drawLine(canvas, this, 15.41f, 6.51f, 8.59f, 10.49f);
                break;
            case "printer":
                // The sheet is a plain rectangle. The tray above is an open three-sided path, and
                // the body outline runs round from (6,18) to (18,18), leaving the sheet's lower
                // part uncovered. The 0.01 unit segment at (18,11) shows as a dot.
                canvas.drawRect(6.0f, 14.0f, 18.0f, 22.0f, paint);
                Path trayPath = Paths.segment(6.0f, 8.0f, 6.0f, 2.0f);
                trayPath.lineTo(18.0f, 2.0f);
                trayPath.lineTo(18.0f, 8.0f);
                canvas.drawPath(trayPath, paint);
                Path path13 = new Path();
                path13.moveTo(6.0f, 18.0f);
                path13.lineTo(4.0f, 18.0f);
                path13.quadTo(2.0f, 18.0f, 2.0f, 16.0f);
                path13.lineTo(2.0f, 10.0f);
                path13.quadTo(2.0f, 8.0f, 4.0f, 8.0f);
                path13.lineTo(20.0f, 8.0f);
                path13.quadTo(22.0f, 8.0f, 22.0f, 10.0f);
                path13.lineTo(22.0f, 16.0f);
                path13.quadTo(22.0f, 18.0f, 20.0f, 18.0f);
                path13.lineTo(18.0f, 18.0f);
                canvas.drawPath(path13, paint);
                drawLine(canvas, this, 18.0f, 11.0f, 18.01f, 11.0f);
                break;
            case "subscription":
                // The card has a stripe at y 10 and a short line at y 15 below it.
                canvas.drawRoundRect(3.0f, 5.0f, 21.0f, 19.0f, 2.0f, 2.0f, paint);
                drawLine(canvas, this, 3.0f, 10.0f, 21.0f, 10.0f);
                drawLine(canvas, this, 7.0f, 15.0f, 11.0f, 15.0f);
                break;
            case "plug":
                // The plug body is closed: a straight top from (7,8) to (17,8) and two quadratic
                // curves meeting at (12,17). The prongs rise to y 3 and the cord drops to y 22.
                Path plugPath = Paths.segment(7.0f, 8.0f, 17.0f, 8.0f);
                plugPath.lineTo(17.0f, 12.0f);
                plugPath.quadTo(17.0f, 17.0f, 12.0f, 17.0f);
                plugPath.quadTo(7.0f, 17.0f, 7.0f, 12.0f);
                plugPath.close();
                canvas.drawPath(plugPath, paint);
                drawLine(canvas, this, 9.0f, 3.0f, 9.0f, 8.0f);
                drawLine(canvas, this, 15.0f, 3.0f, 15.0f, 8.0f);
                drawLine(canvas, this, 12.0f, 17.0f, 12.0f, 22.0f);
                break;
            case "scan":
                // Four corner brackets each use two 5 unit lines. Inside them, three 3 by 3
                // squares and a diagonal fill the four quadrants around (12.5, 12.5).
                drawLine(canvas, this, 3.0f, 8.0f, 3.0f, 3.0f);
                drawLine(canvas, this, 3.0f, 3.0f, 8.0f, 3.0f);
                drawLine(canvas, this, 16.0f, 3.0f, 21.0f, 3.0f);
                drawLine(canvas, this, 21.0f, 3.0f, 21.0f, 8.0f);
                drawLine(canvas, this, 21.0f, 16.0f, 21.0f, 21.0f);
                drawLine(canvas, this, 21.0f, 21.0f, 16.0f, 21.0f);
                drawLine(canvas, this, 8.0f, 21.0f, 3.0f, 21.0f);
                drawLine(canvas, this, 3.0f, 21.0f, 3.0f, 16.0f);
                canvas.drawRect(8.0f, 8.0f, 11.0f, 11.0f, paint);
                canvas.drawRect(14.0f, 8.0f, 17.0f, 11.0f, paint);
                canvas.drawRect(8.0f, 14.0f, 11.0f, 17.0f, paint);
                drawLine(canvas, this, 14.0f, 14.0f, 17.0f, 17.0f);
                break;
            case "clear-search":
                // The colour is read before the change so it can be put back on the shared paint.
                // Setting -1, which is opaque white in ARGB, draws the cross over the filled disc;
                // the style is already back to stroke for those lines.
                int color = paint.getColor();
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(12.0f, 12.0f, 9.0f, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(-1);
                drawLine(canvas, this, 8.0f, 8.0f, 16.0f, 16.0f);
                drawLine(canvas, this, 16.0f, 8.0f, 8.0f, 16.0f);
                paint.setColor(color);
                break;
            case "plus-circle":
            case "close-circle":
                // When circled, the radius is (24 - width) / 2, so the outer edge of the stroke
                // touches the grid edge. At width 1.8 the radius is 11.1, and 11.1 + 0.9 = 12.
                // Otherwise the ring has the usual radius 9.
                canvas.drawCircle(12.0f, 12.0f, this.circled ? (24.0f - strokeWidth) / 2 : 9.0f, paint);
                if (Checks.areEqual(symbol, "plus-circle")) {
                    drawLine(canvas, this, 7.0f, 12.0f, 17.0f, 12.0f);
                    drawLine(canvas, this, 12.0f, 7.0f, 12.0f, 17.0f);
                } else {
                    drawLine(canvas, this, 8.0f, 8.0f, 16.0f, 16.0f);
                    drawLine(canvas, this, 16.0f, 8.0f, 8.0f, 16.0f);
                }
                break;
            case "circle-alert":
            case "circle-check":
                // Both symbols use the same radius 9 ring. The check mark here uses the same
                // points as selection-checked, and the alert draws a stem with a 0.1 unit dot
                // below it.
                canvas.drawCircle(12.0f, 12.0f, 9.0f, paint);
                if (Checks.areEqual(symbol, "circle-check")) {
                    drawLine(canvas, this, 7.0f, 12.0f, 10.0f, 15.0f);
                    drawLine(canvas, this, 10.0f, 15.0f, 17.0f, 8.0f);
                    break;
                } else {
                    drawLine(canvas, this, 12.0f, 7.0f, 12.0f, 12.0f);
                    drawLine(canvas, this, 12.0f, 16.0f, 12.0f, 16.1f);
                    break;
                }
            case "selection-checked":
                // Same colour save and restore as clear-search: a filled disc, then a white tick,
                // then the original colour back on the shared paint.
                int selectionColor = paint.getColor();
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(12.0f, 12.0f, 9.0f, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(-1);
                drawLine(canvas, this, 7.0f, 12.0f, 10.0f, 15.0f);
                drawLine(canvas, this, 10.0f, 15.0f, 17.0f, 8.0f);
                paint.setColor(selectionColor);
                break;
            case "checkbox-checked":
                int checkboxColor = paint.getColor();
                paint.setStyle(Paint.Style.FILL);
                // Same sequence as selection-checked, but on a rounded square with corner radius
                // 3.
                canvas.drawRoundRect(3.0f, 3.0f, 21.0f, 21.0f, 3.0f, 3.0f, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(-1);
                drawLine(canvas, this, 7.0f, 12.0f, 10.0f, 15.0f);
                drawLine(canvas, this, 10.0f, 15.0f, 17.0f, 8.0f);
                paint.setColor(checkboxColor);
                break;
            case "selection-empty":
                // The outline matches the disc of selection-checked, so checked and empty states
                // line up.
                canvas.drawCircle(12.0f, 12.0f, 9.0f, paint);
                break;
            case "checkbox-empty":
                // The outline matches the square of checkbox-checked.
                canvas.drawRoundRect(3.0f, 3.0f, 21.0f, 21.0f, 3.0f, 3.0f, paint);
                break;
            case "text-select":
                // An I-beam with serifs 8 units wide at y 4 and y 20.
                drawLine(canvas, this, 8.0f, 4.0f, 16.0f, 4.0f);
                drawLine(canvas, this, 12.0f, 4.0f, 12.0f, 20.0f);
                drawLine(canvas, this, 8.0f, 20.0f, 16.0f, 20.0f);
                break;
            case "star-filled":
            case "star":
                // Ten points alternating between the outer and the inner radius
                Path path14 = new Path();
                // Point i sits at angle i·π/5 − π/2, so i = 0 is straight up at (12, 2.5). Point i
                // = 1 has radius 4.7 at −54 degrees, about (14.76, 8.20). Point i = 2 is at −18
                // degrees, about (21.03, 9.06).
                for (int i = 0; i < 10; i++) {
                    double turn = (i * 3.141592653589793d) / 5;
                    double angle = turn - 1.5707963267948966d;
                    double radius = i % 2 == 0 ? 9.5d : 4.7d;
                    float pointX = (float) ((Math.cos(angle) * radius) + 12.0d);
                    float pointY = (float) ((Math.sin(angle) * radius) + 12.0d);
                    if (i == 0) {
                        path14.moveTo(pointX, pointY);
                    } else {
                        path14.lineTo(pointX, pointY);
                    }
                }
                path14.close();
                // Only star-filled is filled. The style is set back to stroke right after drawing
                // for both names, since the paint is shared.
                if (Checks.areEqual(symbol, "star-filled")) {
                    paint.setStyle(Paint.Style.FILL);
                }
                canvas.drawPath(path14, paint);
                paint.setStyle(Paint.Style.STROKE);
                break;
            case "reply-heart-filled":
            case "reply-heart":
                // Four cubics run from the bottom point (12,20) up the left lobe to the notch at
                // (12,6) and back down the right lobe. Both names also get the reply box 3,4 to
                // 21,20.
                Path path15 = new Path();
                path15.moveTo(12.0f, 20.0f);
                path15.cubicTo(9.0f, 17.0f, 3.0f, 13.0f, 3.0f, 9.0f);
                path15.cubicTo(3.0f, 3.0f, 9.0f, 3.0f, 12.0f, 6.0f);
                path15.cubicTo(15.0f, 3.0f, 21.0f, 3.0f, 21.0f, 9.0f);
                path15.cubicTo(21.0f, 13.0f, 15.0f, 17.0f, 12.0f, 20.0f);
                path15.close();
                if (Checks.areEqual(symbol, "reply-heart-filled")) {
                    paint.setStyle(Paint.Style.FILL);
                }
                canvas.drawPath(path15, paint);
                paint.setStyle(Paint.Style.STROKE);
                break;
            case "audio-rewind":
            case "audio-fast-forward":
                // The inner save and restore confine the mirror to these triangles. scale(-1, 1)
                // about (12,12) maps x to 24 − x, so the triangle starting at x 2 is drawn from x
                // 22 for rewind.
                canvas.save();
                if (Checks.areEqual(symbol, "audio-rewind")) {
                    canvas.scale(-1.0f, 1.0f, 12.0f, 12.0f);
                }
                // A filled copy of the paint keeps the shared paint in stroke style. The two
                // rounded triangles start at x 2 and 11 and each is about 10.7 wide, so they
                // overlap from 11 to 12.7.
                Paint paint3 = new Paint(paint);
                paint3.setStyle(Paint.Style.FILL);
                for (Number offset : Lists.of(new Float[]{2.0f, 11.0f})) {
                    float left = offset.floatValue();
                    Path path16 = new Path();
                    path16.moveTo(left, 6.0f);
                    path16.quadTo(left, 4.4f, left + 1.3f, 5.3f);
                    path16.lineTo(left + 9.2f, 10.9f);
                    path16.quadTo(left + 10.7f, 12.0f, left + 9.2f, 13.1f);
                    path16.lineTo(left + 1.3f, 18.7f);
                    path16.quadTo(left, 19.6f, left, 18.0f);
                    path16.close();
                    canvas.drawPath(path16, paint3);
                }
                canvas.restore();
                break;
            case "reply-copy":
                // The back sheet shows only as the corner from (16,5) round to (5,16), stopping 3
                // units short of the front square. The copy case below instead carries it to
                // (16,8) and (8,16), on the front square's edge.
                canvas.drawRoundRect(8.0f, 8.0f, 21.0f, 21.0f, 2.0f, 2.0f, paint);
                Path path17 = new Path();
                path17.moveTo(16.0f, 5.0f);
                path17.quadTo(16.0f, 3.0f, 14.0f, 3.0f);
                path17.lineTo(5.0f, 3.0f);
                path17.quadTo(3.0f, 3.0f, 3.0f, 5.0f);
                path17.lineTo(3.0f, 14.0f);
                path17.quadTo(3.0f, 16.0f, 5.0f, 16.0f);
                canvas.drawPath(path17, paint);
                break;
            case "copy":
                canvas.drawRoundRect(8.0f, 8.0f, 21.0f, 21.0f, 2.0f, 2.0f, paint);
                Path copyPath = Paths.segment(16.0f, 8.0f, 16.0f, 5.0f);
                copyPath.quadTo(16.0f, 3.0f, 14.0f, 3.0f);
                copyPath.lineTo(5.0f, 3.0f);
                copyPath.quadTo(3.0f, 3.0f, 3.0f, 5.0f);
                copyPath.lineTo(3.0f, 14.0f);
                copyPath.quadTo(3.0f, 16.0f, 5.0f, 16.0f);
                copyPath.lineTo(8.0f, 16.0f);
                canvas.drawPath(copyPath, paint);
                break;
            case "download":
                // The shaft and the open arrowhead both end at (12,15).
                drawLine(canvas, this, 12.0f, 15.0f, 12.0f, 3.0f);
                Path arrowPath = Paths.segment(7.0f, 10.0f, 12.0f, 15.0f);
                arrowPath.lineTo(17.0f, 10.0f);
                canvas.drawPath(arrowPath, paint);
                Path path18 = new Path();
                path18.moveTo(21.0f, 15.0f);
                path18.lineTo(21.0f, 19.0f);
                // The tray's bottom corners are 90 degree arcs of radius 2 inside 4 by 4 boxes.
                // Its sides rise only to y 15 and the top stays open.
                path18.arcTo(17.0f, 17.0f, 21.0f, 21.0f, 0.0f, 90.0f, false);
                path18.lineTo(5.0f, 21.0f);
                path18.arcTo(3.0f, 17.0f, 7.0f, 21.0f, 90.0f, 90.0f, false);
                path18.lineTo(3.0f, 15.0f);
                canvas.drawPath(path18, paint);
                break;
            case "audio-chat":
                Path path19 = new Path();
                // The bubble's tail runs from (7,18) down to (3,22), and close joins its top-right
                // curve back to the start at (21,15).
                path19.moveTo(21.0f, 15.0f);
                path19.quadTo(21.0f, 18.0f, 18.0f, 18.0f);
                path19.lineTo(7.0f, 18.0f);
                path19.lineTo(3.0f, 22.0f);
                path19.lineTo(3.0f, 6.0f);
                path19.quadTo(3.0f, 3.0f, 6.0f, 3.0f);
                path19.lineTo(18.0f, 3.0f);
                path19.quadTo(21.0f, 3.0f, 21.0f, 6.0f);
                path19.close();
                canvas.drawPath(path19, paint);
                break;
            case "audio-play":
                Path path20 = new Path();
                // The triangle's corners are rounded with quadratic curves. It is filled through a
                // copy, so the shared paint keeps its stroke style.
                path20.moveTo(5.0f, 5.0f);
                path20.quadTo(5.0f, 2.0f, 8.0f, 3.27f);
                path20.lineTo(20.0f, 10.27f);
                path20.quadTo(23.0f, 12.0f, 20.0f, 13.73f);
                path20.lineTo(8.0f, 20.73f);
                path20.quadTo(5.0f, 22.0f, 5.0f, 19.0f);
                path20.close();
                Paint paint4 = new Paint(paint);
                paint4.setStyle(Paint.Style.FILL);
                canvas.drawPath(path20, paint4);
                break;
            case "pause":
                // Outline pause is two stroked lines, while audio-pause below fills two 4 by 16
                // bars through a copy of the paint.
                drawLine(canvas, this, 9.0f, 5.0f, 9.0f, 19.0f);
                drawLine(canvas, this, 15.0f, 5.0f, 15.0f, 19.0f);
                break;
            case "audio-pause":
                Paint paint5 = new Paint(paint);
                paint5.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(6.0f, 4.0f, 10.0f, 20.0f, 0.5f, 0.5f, paint5);
                canvas.drawRoundRect(14.0f, 4.0f, 18.0f, 20.0f, 0.5f, 0.5f, paint5);
                break;
            case "stop":
                // The fill style is set on the shared paint and put back to stroke straight after
                // the square is drawn.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(6.0f, 6.0f, 18.0f, 18.0f, 2.0f, 2.0f, paint);
                paint.setStyle(Paint.Style.STROKE);
                break;
            case "bell":
                Path bellPath = new Path();
                // The bell body is open along its rim line at y 17. The clapper is a 180 degree
                // arc from 0 degrees clockwise, which draws the lower half of a radius 2 circle at
                // (12,20).
                bellPath.moveTo(18.0f, 8.0f);
                bellPath.cubicTo(18.0f, 4.7f, 15.3f, 2.0f, 12.0f, 2.0f);
                bellPath.cubicTo(8.7f, 2.0f, 6.0f, 4.7f, 6.0f, 8.0f);
                bellPath.cubicTo(6.0f, 15.0f, 3.0f, 15.0f, 3.0f, 17.0f);
                bellPath.lineTo(21.0f, 17.0f);
                bellPath.cubicTo(21.0f, 15.0f, 18.0f, 15.0f, 18.0f, 8.0f);
                canvas.drawPath(bellPath, paint);
                canvas.drawArc(10.0f, 18.0f, 14.0f, 22.0f, 0.0f, 180.0f, false, paint);
                break;
            case "globe":
                // The globe has a radius 10 outline, one 8 unit wide oval for the meridian, and a
                // straight equator.
                canvas.drawCircle(12.0f, 12.0f, 10.0f, paint);
                canvas.drawOval(8.0f, 2.0f, 16.0f, 22.0f, paint);
                drawLine(canvas, this, 2.0f, 12.0f, 22.0f, 12.0f);
                break;
            case "link":
                canvas.save();
                // The inner save and restore keep the −40 degree rotation to the two links. Each
                // link is 10 by 8 with corner radius 4, so its ends are fully round, and the two
                // overlap from x 11 to 13.
                canvas.rotate(-40.0f, 12.0f, 12.0f);
                canvas.drawRoundRect(3.0f, 8.0f, 13.0f, 16.0f, 4.0f, 4.0f, paint);
                canvas.drawRoundRect(11.0f, 8.0f, 21.0f, 16.0f, 4.0f, 4.0f, paint);
                canvas.restore();
                break;
            case "arrow-up-right":
                // The diagonal shaft and the two head lines all meet at (19,5).
                drawLine(canvas, this, 5.0f, 19.0f, 19.0f, 5.0f);
                drawLine(canvas, this, 8.0f, 5.0f, 19.0f, 5.0f);
                drawLine(canvas, this, 19.0f, 5.0f, 19.0f, 16.0f);
                break;
            case "audio-headphones":
                // The band is the top half of a radius 9 circle, and the ear cups hang from its
                // ends at y 12.
                canvas.drawArc(3.0f, 3.0f, 21.0f, 21.0f, 180.0f, 180.0f, false, paint);
                canvas.drawRoundRect(3.0f, 12.0f, 7.0f, 21.0f, 2.0f, 2.0f, paint);
                canvas.drawRoundRect(17.0f, 12.0f, 21.0f, 21.0f, 2.0f, 2.0f, paint);
                break;
            case "sparkles":
                // The four-pointed star has tips at (13,3), (22,13), (13,22) and (4,13), centred
                // at (13,13) rather than the grid centre. The small cross is centred at (5, 4.5).
                Path sparklePath = Paths.segment(13.0f, 3.0f, 16.0f, 10.0f);
                sparklePath.lineTo(22.0f, 13.0f);
                sparklePath.lineTo(16.0f, 16.0f);
                sparklePath.lineTo(13.0f, 22.0f);
                sparklePath.lineTo(10.0f, 16.0f);
                sparklePath.lineTo(4.0f, 13.0f);
                sparklePath.lineTo(10.0f, 10.0f);
                sparklePath.close();
                canvas.drawPath(sparklePath, paint);
                drawLine(canvas, this, 5.0f, 2.0f, 5.0f, 7.0f);
                drawLine(canvas, this, 2.5f, 4.5f, 7.5f, 4.5f);
                break;
            default:
                // Unknown symbols fall back to a plus sign
                drawLine(canvas, this, 5.0f, 12.0f, 19.0f, 12.0f);
                drawLine(canvas, this, 12.0f, 5.0f, 12.0f, 19.0f);
                break;
        }
        // This restore ends the save made at the start of draw. The two nested cases restore their
        // own saves before reaching it.
        canvas.restore();
    }

    @Override
    public final int getIntrinsicHeight() {
        // Both intrinsic sizes return size, so the drawable asks for a square. draw still scales
        // to whatever bounds are set.
        return this.size;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.size;
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, reported whatever the colour or alpha.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
        // The alpha goes into the shared paint's colour. Paint copies made in draw inherit it, and
        // team-people also reads it to build its own colours.
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        // The filter is stored on the shared paint, so copies made in draw with new Paint(paint)
        // carry it too.
        this.paint.setColorFilter(colorFilter);
    }

    /**
     * Chosen once in the constructor and switched on in each draw; a name that matches no case
     * draws the plus sign.
     */
    public final String symbol;
    /**
     * Used only as the intrinsic width and height; drawing follows the bounds instead.
     */
    public final int size;
    /**
     * Width in grid units before any reply or fit scaling; draw writes it back to the paint at the
     * start of every call.
     */
    public final float strokeWidth;
    /**
     * True only when flag 16 was clear. It enables the fit for camera, photo and folder when not
     * compact, and sets the ring radius of plus-circle and close-circle.
     */
    public final boolean circled;
    /**
     * True only when flag 32 was clear. It limits the fit to menu and compose and shrinks their
     * box to 18 units.
     */
    public final boolean compact;
    /**
     * Shared by every draw. Cases that change its style or colour set them back, while its stroke
     * width is rewritten at the start of each draw.
     */
    public final Paint paint;
}
