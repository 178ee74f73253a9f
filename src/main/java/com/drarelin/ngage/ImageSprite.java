/*
 * Keeps one drawable resource as a bitmap with a target size and a position on screen. The
 * constructors read only the resource's pixel bounds to fix the target size, and load() later
 * decodes the resource, subsamples it and scales it to exactly that size. recycle() drops the
 * bitmap and marks the sprite cleared, and setResourceId() calls it so the next load() decodes the
 * new resource. The renderer exists only after the four-argument constructor, so
 * drawWithRenderer() and drawStyled() need that constructor.
 */
package com.drarelin.ngage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public final class ImageSprite {
    int resourceId;
    Bitmap bitmap;
    Point size;
    Point position;
    LoadState state;
    ImageRenderer renderer;

    /**
     * Size starts at zero and resourceId at 0, so load() produces no bitmap until setResourceId()
     * and setSize() are called.
     */
    public ImageSprite() {
        this.position = new Point();
        this.size = new Point();
        this.state = LoadState.enNeverLoaded;
    }

    /**
     * Target size is the raw bounds times each scale, rounded; a 200x100 resource at scale 0.5
     * gives 100x50.
     */
    public ImageSprite(int resourceId, float scaleX, float scaleY) {
        this.initialize(resourceId, scaleX, scaleY);
    }

    /**
     * Also builds the renderer used by drawWithRenderer() and drawStyled().
     */
    public ImageSprite(int resourceId, float scaleX, float scaleY, byte flag) {
        this.initialize(resourceId, scaleX, scaleY);
        this.renderer = new ImageRenderer();
    }

    private void initialize(int resourceId, float scaleX, float scaleY) {
        this.resourceId = resourceId;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(nGage.getInstance().engagement.getResources(), resourceId, opts);

        Point rawSize = new Point(opts.outWidth, opts.outHeight);
        this.position = new Point();
        this.size = new Point(Math.round(rawSize.x * scaleX), Math.round(rawSize.y * scaleY));
        this.state = LoadState.enNeverLoaded;
    }

    public final void load() {
        // Recycling first leaves the bitmap null, so the decode branch below runs on every call.
        if (this.bitmap != null) {
            this.recycle();
        }

        int resId = this.resourceId;
        int targetWidth = this.size.x;
        int targetHeight = this.size.y;
        Bitmap result;
        // With resource id 0 nothing is decoded, and state keeps its previous value.
        if (resId == 0) {
            result = null;
        } else {
            if (this.bitmap == null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(nGage.getInstance().engagement.getResources(), resId, opts);

                int outHeight = opts.outHeight;
                int outWidth = opts.outWidth;
                int sampleSize;
                // Sample size is the smaller rounded ratio; a 400x300 resource into 100x100 gives
                // ratios 3 and 4, so 3.
                if (outHeight <= targetHeight && outWidth <= targetWidth) {
                    sampleSize = 1;
                } else {
                    int heightRatio = Math.round((float) outHeight / (float) targetHeight);
                    int widthRatio = Math.round((float) outWidth / (float) targetWidth);
                    sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
                }

                opts.inSampleSize = sampleSize;
                opts.inPurgeable = true;
                opts.inJustDecodeBounds = false;
                Bitmap decoded = BitmapFactory.decodeResource(nGage.getInstance().engagement.getResources(), resId, opts);
                // Subsampling only shrinks roughly, so this rescales to the exact target size.
                this.bitmap = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
            }

            result = this.bitmap;
        }

        this.bitmap = result;
        if (this.bitmap != null) {
            this.state = LoadState.enLoaded;
        }
    }

    public final void setResourceId(int resourceId) {
        this.recycle();
        this.resourceId = resourceId;
    }

    public final void setSize(int width, int height) {
        this.size.set(width, height);
    }

    public final void draw(Canvas canvas) {
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, this.position.x, this.position.y, null);
        }
    }

    public final void drawAt(Canvas canvas, int x, int y, Paint paint) {
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, x, y, paint);
        }
    }

    /**
     * Only the reference is dropped; state becomes cleared even if nothing was loaded.
     */
    public final void recycle() {
        if (this.bitmap != null) {
            this.bitmap = null;
        }
        this.state = LoadState.enCleared;
    }

    public final void setPosition(int x, int y) {
        this.position.set(x, y);
    }

    /**
     * save() and restore() keep any canvas changes the renderer makes from reaching later draws.
     */
    public final void drawWithRenderer(Canvas canvas) {
        if (this.bitmap != null) {
            canvas.save();
            this.renderer.render(canvas, this.bitmap, this.position.x, this.position.y, this.size.x, this.size.y);
            canvas.restore();
        }
    }

    /**
     * Integer division truncates: x 10 and width 5 give 12.
     */
    final int centerX() {
        return this.position.x + (this.size.x / 2);
    }

    public final void drawStyled(Canvas canvas) {
        this.renderer.render(canvas, this.bitmap, this.position.x, this.position.y, this.size.x, this.size.y);
    }

    final int centerY() {
        return this.position.y + (this.size.y / 2);
    }

    final int right() {
        return this.position.x + this.size.x;
    }

    final int bottom() {
        return this.position.y + this.size.y;
    }
}
