/*
 * Draws its image as a circle filled through a BitmapShader, plus an optional stroked ring,
 * instead of ImageView's own drawing. The constructor and every image setter route to initBitmap,
 * which turns the current drawable into a bitmap, rebuilds the shader and calls
 * updateShaderMatrix; size and border-width changes call updateShaderMatrix alone. onDraw only
 * draws the inner circle with the shader, then the ring in the outer borderWidth band. The ready
 * flag keeps setters called from the superclass constructor away from shader state.
 */
package com.welravel.uicommon.circleimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welravel.uicommon.R;

/**
 * Shows its image cropped to a centred circle (centre-crop), with an optional ring around it.
 * XML: {@code app:civ_border_width} (dimension), {@code app:civ_border_color} (colour).
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Side in pixels of the bitmap made for colour drawables and for drawables without an
     * intrinsic size; the shader scales it over the circle.
     */
    private static final int COLOR_DRAWABLE_SIZE = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every recalculation to map bitmap pixels to view coordinates.
     */
    private final Matrix shaderMatrix = new Matrix();

    private int borderWidth = 0;
    private int borderColor = Color.BLACK;

    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    /**
     * False while ImageView's constructor runs (it sets android:src before the fields here exist).
     */
    private boolean ready;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
            borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
            borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
            a.recycle();
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        // Set only once the fields exist, so initBitmap here picks up any image the superclass
        // constructor already set.
        ready = true;
        initBitmap();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Ring width in pixels; 0 draws no ring.
     */
    public void setBorderWidth(int borderWidth) {
        if (this.borderWidth == borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        // The border width shrinks the inner circle, so the picture is rescaled; a colour change
        // only needs a redraw.
        updateShaderMatrix();
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Ring colour as a colour value (not a resource id).
     */
    public void setBorderColor(int borderColor) {
        if (this.borderColor == borderColor) {
            return;
        }
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the size is 0, so updateShaderMatrix returns early; this is
        // where real scaling first happens.
        updateShaderMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        float outerRadius = Math.min(contentWidth, contentHeight) / 2f;
        if (outerRadius <= 0) {
            return;
        }
        if (bitmapShader != null) {
            // Radius reduced by borderWidth so the picture fills exactly the circle inside the
            // ring.
            canvas.drawCircle(cx, cy, outerRadius - borderWidth, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so radius 50 and width 4 draw at 48 and cover 46 to
            // 50, inside the content area.
            canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, borderPaint);
        }
    }

    private void initBitmap() {
        if (!ready) {
            return;
        }
        // Rebuilt from getDrawable on every call, so each setter path ends with the same source.
        bitmap = toBitmap(getDrawable());
        if (bitmap == null) {
            bitmapShader = null;
            bitmapPaint.setShader(null);
        } else {
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(bitmapShader);
        }
        updateShaderMatrix();
        invalidate();
    }

    /**
     * Scales the picture so it covers the inner circle and centres it there.
     */
    private void updateShaderMatrix() {
        if (bitmap == null || bitmapShader == null) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentWidth, contentHeight) - 2f * borderWidth;
        if (diameter <= 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The larger ratio makes the shorter side match the diameter and crops the longer one: a
        // 300x150 bitmap into diameter 150 gives max(0.5, 1.0) = 1.0, and with content width 200
        // dx = (200 - 300) / 2 = -50 plus left padding.
        float scale = Math.max(diameter / bw, diameter / bh);
        float dx = getPaddingLeft() + (contentWidth - bw * scale) / 2f;
        float dy = getPaddingTop() + (contentHeight - bh * scale) / 2f;
        shaderMatrix.setScale(scale, scale);
        // Translation is applied after scaling, so dx and dy are in view pixels.
        shaderMatrix.postTranslate(dx, dy);
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            int width = drawable instanceof ColorDrawable ? COLOR_DRAWABLE_SIZE : drawable.getIntrinsicWidth();
            int height = drawable instanceof ColorDrawable ? COLOR_DRAWABLE_SIZE : drawable.getIntrinsicHeight();
            if (width <= 0 || height <= 0) {
                width = height = COLOR_DRAWABLE_SIZE;
            }
            // Other drawables are rendered once at their intrinsic size into a new ARGB bitmap.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
