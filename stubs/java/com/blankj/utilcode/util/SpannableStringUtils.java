// Stand-in for AndroidUtilCode's SpannableStringUtils (com.blankj.utilcode, the 1.x API that the served 1.30.7
// no longer has; it is SpanUtils there): Builder appends texts, each styled by the setters that follow it.
package com.blankj.utilcode.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

public final class SpannableStringUtils {
    private SpannableStringUtils() {
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int start;

        public Builder append(CharSequence part) {
            start = text.length();
            text.append(part);
            return this;
        }

        private Builder style(Object span) {
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setForegroundColor(int color) {
            return style(new ForegroundColorSpan(color));
        }

        public Builder setFontSize(int size, boolean isDp) {
            return style(new AbsoluteSizeSpan(size, isDp));
        }

        public Builder setStrikethrough() {
            return style(new StrikethroughSpan());
        }

        public SpannableStringBuilder create() {
            return text;
        }
    }
}
