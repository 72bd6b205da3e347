/*
 * Rounds the corners by drawing the image into an off-screen ARGB bitmap and then erasing one
 * wedge per corner. Each wedge is a path bounded by the two edges and a quarter arc of that
 * corner's radius. Painting it with DST_OUT clears those pixels, leaving transparency outside the
 * arc. The finished bitmap is copied to the real canvas with a plain paint and then recycled. Only
 * the two-argument constructor reads radii from XML, so the other constructors keep 30 px.
 */
package com.garviria.ejc.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.garviria.ejc.R

/**
 * ImageView whose four corners are cut to separately configurable radii.
 */
class RoundAngleImageView : ImageView {

    /**
     * The corner radii are in pixels.
     */
    private var roundLeftTop = 30f
    private var roundLeftBottom = 30f
    private var roundRightTop = 30f
    private var roundRightBottom = 30f

    private lateinit var paint: Paint

    private lateinit var paint2: Paint

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Unset values stay 30 px.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView)
        // getDimension turns dp or sp values into pixels.
        roundLeftTop = typeArray.getDimension(R.styleable.RoundAngleImageView_roundLeftTop, 30f)
        roundLeftBottom =
                typeArray.getDimension(R.styleable.RoundAngleImageView_roundLeftBottom, 30f)
        roundRightTop =
                typeArray.getDimension(R.styleable.RoundAngleImageView_roundRightTop, 30f)
        roundRightBottom =
                typeArray.getDimension(R.styleable.RoundAngleImageView_roundRightBottom, 30f)
        typeArray.recycle()
        init()
    }

    /**
     * This constructor does not read the attributes, so all four radii stay at 30 px.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        paint = Paint()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        // With DST_OUT, opaque source pixels clear the destination. White only supplies full
        // alpha.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        paint2 = Paint()
        // With no xfermode, the final copy is a normal source-over draw.
        paint2.xfermode = null
    }

    override fun draw(canvas: Canvas) {
        // A zero width or height would make createBitmap fail, so drawing is skipped until the
        // view has a size.
        if (width == 0 || height == 0) {
            return
        }
        // Each frame allocates width × height × 4 bytes. For example, 300 × 200 gives 240,000
        // bytes.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas2 = Canvas(bitmap)
        // Drawing into the off-screen bitmap means the erasing touches only this view's pixels,
        // not whatever lies beneath on the real canvas.
        super.draw(canvas2)
        drawLeftUp(canvas2)
        drawRightUp(canvas2)
        drawLeftDown(canvas2)
        drawRightDown(canvas2)
        // The corners are erased before this copy, so only the rounded result reaches the screen.
        canvas.drawBitmap(bitmap, 0f, 0f, paint2)
        bitmap.recycle()
    }

    private fun drawLeftUp(canvas: Canvas) {
        val path = Path()
        // With r = 30, the path runs (0,30)→(0,0)→(30,0). The arc in the rect 0..60 then starts at
        // -90°, the point (30,0), and sweeps -90° back to (0,30).
        path.moveTo(0f, roundLeftTop)
        path.lineTo(0f, 0f)
        path.lineTo(roundLeftTop, 0f)
        path.arcTo(RectF(0f, 0f, 2 * roundLeftTop, 2 * roundLeftTop), -90f, -90f)
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun drawLeftDown(canvas: Canvas) {
        val path = Path()
        path.moveTo(0f, height - roundLeftBottom)
        path.lineTo(0f, height.toFloat())
        path.lineTo(roundLeftBottom, height.toFloat())
        // The arc starts at 90°, the bottom point (r, height), and sweeps to 180°, the left point
        // (0, height − r). This closes the bottom-left wedge.
        path.arcTo(
            RectF(
                0f, (height - 2 * roundLeftBottom), (0 + 2 * roundLeftBottom),
                height.toFloat()
            ), 90f, 90f
        )
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun drawRightDown(canvas: Canvas) {
        val path = Path()
        path.moveTo(width - roundRightBottom, height.toFloat())
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(width.toFloat(), height - roundRightBottom)
        // The arc starts at 0°, which is (width, height − r), the path's last point. It sweeps to
        // 90°, which is (width − r, height).
        path.arcTo(
            RectF(
                (width - 2 * roundRightBottom), (height - 2 * roundRightBottom),
                width.toFloat(), height.toFloat()
            ),
            0f, 90f
        )
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun drawRightUp(canvas: Canvas) {
        val path = Path()
        path.moveTo(width.toFloat(), roundRightTop)
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(width - roundRightTop, 0f)
        // The arc runs from -90°, the point (width − r, 0), to 0°, the point (width, r), which
        // matches the path's last point.
        path.arcTo(
            RectF(
                width - 2 * roundRightTop, 0f,
                width.toFloat(), (0 + 2 * roundRightTop)
            ), -90f, 90f
        )
        path.close()
        canvas.drawPath(path, paint)
    }
}
