package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;

/**
 * Either an avatar bitmap cropped to a circle that fills the bounds (centre crop), or a report
 * marker icon: each layer is a flat array of x, y pairs on a 24 × 24 grid, drawn as a closed
 * outline in the marker colour and scaled to the bounds.
 */
public final class IconDrawable3 extends Drawable {
    public final Bitmap bitmap;
    public final JSONArray layers;
    public final Paint paint;

    public IconDrawable3(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.layers = null;
        // 1 is Paint.ANTI_ALIAS_FLAG, 2 FILTER_BITMAP_FLAG.
        this.paint = new Paint(3);
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public IconDrawable3(int color, JSONArray layers) {
        this.bitmap = null;
        this.layers = layers;
        Paint paint = new Paint(1);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.8f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint = paint;
    }

    @Override
    public final void draw(Canvas canvas) {
        float width = getBounds().width();
        float height = getBounds().height();
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2.0f, (height - bitmap.getHeight() * scale) / 2.0f);
            this.paint.getShader().setLocalMatrix(matrix);
            canvas.drawCircle(width / 2.0f, height / 2.0f, Math.min(width, height) / 2.0f, this.paint);
        } else {
            canvas.scale(width / 24.0f, height / 24.0f);
            for (int i = 0; i < this.layers.length(); i++) {
                JSONArray points = this.layers.optJSONArray(i);
                if (points == null || points.length() < 4) {
                    continue;
                }
                Path path = new Path();
                path.moveTo((float) points.optDouble(0), (float) points.optDouble(1));
                for (int p = 2; p + 1 < points.length(); p += 2) {
                    path.lineTo((float) points.optDouble(p), (float) points.optDouble(p + 1));
                }
                path.close();
                canvas.drawPath(path, this.paint);
            }
        }
        canvas.restore();
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
