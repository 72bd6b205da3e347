// Stand-in for SuperTextView (com.allen.library): a row with a left text and, in its middle, a top text over a
// center text.
package com.allen.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends LinearLayout {
    private final TextView leftText, centerTopText, centerText;

    public SuperTextView(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes reach only LinearLayout, so text or colours set for this view in layout
     * XML have no effect here, unlike SuperTextView, which reads its own attributes.
     */
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftText = text(14, Color.parseColor("#333333"));
        addView(leftText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        center.setGravity(Gravity.CENTER);
        centerTopText = text(15, Color.parseColor("#333333"));
        centerText = text(12, Color.parseColor("#929292"));
        center.addView(centerTopText);
        center.addView(centerText);
        addView(center, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    private TextView text(int sizeSp, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    public SuperTextView setLeftString(CharSequence string) {
        leftText.setText(string);
        return this;
    }

    public SuperTextView setCenterTopString(CharSequence string) {
        centerTopText.setText(string);
        return this;
    }

    public SuperTextView setCenterString(CharSequence string) {
        centerText.setText(string);
        return this;
    }

    public SuperTextView setCenterTopTextColor(int color) {
        centerTopText.setTextColor(color);
        return this;
    }
}
