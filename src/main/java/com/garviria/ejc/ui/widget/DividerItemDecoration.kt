/*
 * Draws a solid line itemSize pixels thick after each attached RecyclerView child and reserves
 * matching space. Orientation 1 puts lines below items, and orientation 0 puts them to the right.
 * getItemOffsets pads each item's bottom or right edge, and onDraw paints into that gap using the
 * child's edge plus its margin. Any other orientation value fails at construction. On the cross
 * axis, lines stop at the parent's padding, and the last child gets a line too.
 */
package com.garviria.ejc.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.garviria.ejc.R

//指示分割线的屏幕方向: 1 为垂直, 0 为水平
class DividerItemDecoration @JvmOverloads constructor(context: Context, val orientation: Int = 1, val itemSize: Float = 1f, val colorId: Int = R.color.line_tint_grey) : RecyclerView.ItemDecoration() {

    /**
     * Anti-aliasing softens the edges of fractional-size rectangles.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)


    init {

        // Rejecting bad values here matters because onDraw treats anything other than 1 as
        // horizontal.
        if (orientation != 1 && orientation != 0) {
            throw IllegalArgumentException("请传入正确的参数")
        }

        // The color resource is resolved once, so the paint keeps that color for the life of this
        // decoration.
        paint.color = ContextCompat.getColor(context, colorId)
        paint.style = Paint.Style.FILL
    }


    //开始画线了
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == 1) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }


    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        // The line spans the content width; with a width of 1080 and paddings of 16, it runs from
        // x 16 to 1064.
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount


        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams


            //画线的起始(Y) = 子布局的底部坐标(加上margin bottom的距离
            val top = (child.bottom + params.bottomMargin)
            // Example: a bottom of 200, a bottomMargin of 8 and an itemSize of 1 give a rectangle
            // from y 208 to 209.
            canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + itemSize).toFloat(), paint)
        }
    }


    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams


            //画线的起始(X) = 子布局的right坐标(加上margin right的距离
            val left = (child.right + params.rightMargin)
            // Mirrors drawVertical on the x axis: a right edge of 300 with a rightMargin of 0 and
            // an itemSize of 2 fills x 300 to 302.
            canvas.drawRect(left.toFloat(), top.toFloat(), (left + itemSize).toFloat(), bottom.toFloat(), paint)

        }

    }

    //reset offset
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        if (orientation == 1) {
            // Sets left, top and right to 0 and bottom to the truncated size, so an itemSize of
            // 1.5f reserves only 1 pixel.
            outRect[0, 0, 0] = itemSize.toInt()
        } else {
            // Reserves the space on the right edge only, matching where drawHorizontal paints.
            outRect[0, 0, itemSize.toInt()] = 0
        }
    }
}
