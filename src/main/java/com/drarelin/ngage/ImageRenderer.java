package com.drarelin.ngage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a sprite's bitmap scaled into its box; a sprite with no bitmap gets a plain grey box.
 */
final class ImageRenderer {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    final void render(Canvas canvas, Bitmap bitmap, int x, int y, int width, int height) {
        Rect box = new Rect(x, y, x + width, y + height);
        if (bitmap == null) {
            paint.setColor(Color.GRAY);
            canvas.drawRect(box, paint);
        } else {
            canvas.drawBitmap(bitmap, null, box, paint);
        }
    }
}
