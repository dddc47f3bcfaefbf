/*
 * Collects finger strokes into an off-screen bitmap and shows them on screen. While a finger is
 * down, the stroke is built in mPath and drawn live by onDraw. When the finger lifts, the stroke
 * is painted into mSignBitmap and the path is emptied, so the bitmap holds every finished stroke.
 * ensureBitmap creates the bitmap lazily at the view's size, and onSizeChanged rebuilds it with
 * the old strokes copied in. The export methods return copies of that bitmap.
 */
package com.jalvirex.open.widget.signaturepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指轨迹画成签名，可取透明底或白底的签名图片
 */
public class SignaturePad extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Holds every finished stroke and is drawn into through mSignCanvas; it stays null until
     * ensureBitmap first runs.
     */
    private Bitmap mSignBitmap;
    private Canvas mSignCanvas;
    private float mLastX;
    private float mLastY;
    /**
     * Becomes false only when a stroke is finished on ACTION_UP, and clear sets it back to true.
     */
    private boolean mIsEmpty = true;
    private OnSignedListener mOnSignedListener;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // The width is 3 density-independent pixels turned into real pixels, so at a density of
        // 2.0 the stroke is 6 pixels wide.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        mOnSignedListener = listener;
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * 清除签名
     */
    public void clear() {
        mPath.reset();
        if (mSignBitmap != null) {
            // eraseColor keeps the bitmap and its size and only wipes the pixels, so the pad needs
            // no new allocation after clearing.
            mSignBitmap.eraseColor(Color.TRANSPARENT);
        }
        mIsEmpty = true;
        if (mOnSignedListener != null) {
            mOnSignedListener.onClear();
        }
        invalidate();
    }

    /**
     * 白底签名图片
     */
    public Bitmap getSignatureBitmap() {
        Bitmap transparent = getTransparentSignatureBitmap();
        // The new bitmap matches the view's size, and the transparent strokes are drawn over a
        // white fill, giving black ink on white.
        Bitmap bitmap = Bitmap.createBitmap(transparent.getWidth(), transparent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(transparent, 0, 0, null);
        return bitmap;
    }

    /**
     * 透明底签名图片
     */
    public Bitmap getTransparentSignatureBitmap() {
        ensureBitmap();
        // The copy is immutable and separate from the pad's bitmap, so later strokes do not appear
        // in a bitmap that was already handed out.
        return mSignBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old bitmap is drawn at the top-left without scaling, so a smaller view crops the
        // signature and a larger one leaves transparent space.
        Bitmap old = mSignBitmap;
        mSignBitmap = null;
        ensureBitmap();
        if (old != null) {
            mSignCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the event unconsumed, so a disabled pad records nothing.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as scrolling containers from taking over the move events
                // partway through a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                if (mOnSignedListener != null) {
                    mOnSignedListener.onStartSigning();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves are smoothed by using the previous touch point as the control point and
                // the midpoint as the end; for example, a last point of (10,10) and a new point of
                // (20,30) curve to (15,20).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Each curve ends at a midpoint, so this line carries the stroke on to the real
                // lift-off point.
                mPath.lineTo(x, y);
                ensureBitmap();
                mSignCanvas.drawPath(mPath, mPaint);
                // The stroke is now in the bitmap, so the path is reset to keep onDraw from
                // drawing it twice.
                mPath.reset();
                mIsEmpty = false;
                if (mOnSignedListener != null) {
                    mOnSignedListener.onSigned();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSignBitmap != null) {
            canvas.drawBitmap(mSignBitmap, 0, 0, null);
        }
        // Draws the stroke still in progress on top of the finished strokes.
        canvas.drawPath(mPath, mPaint);
    }

    private void ensureBitmap() {
        if (mSignBitmap == null) {
            // The size is at least 1×1 because Bitmap.createBitmap rejects zero sizes, which a
            // view has before layout; onSizeChanged later replaces this bitmap at the real size.
            mSignBitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            mSignCanvas = new Canvas(mSignBitmap);
        }
    }

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }
}
