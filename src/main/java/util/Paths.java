package util;

import android.graphics.Path;

/** Path helpers of the drawn icons. */
public final class Paths {

    private Paths() {
    }

    /** A straight line from (x1, y1) to (x2, y2). */
    public static Path segment(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }
}
