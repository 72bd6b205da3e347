// Stand-in for RichText (com.zzhoujay.richtext): renders an HTML text into a TextView with the platform's
// Html.fromHtml, links clickable. Images are not fetched (each shows as the object placeholder), so nothing runs
// in the background and clear() has nothing to stop.
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;

public class RichText {
    private final String source;

    private RichText(String source) {
        this.source = source;
    }

    /** Makes the folder kept for the texts' images. */
    public static void initCacheDir(Context context) {
        new File(context.getCacheDir(), "richText").mkdirs();
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public RichText bind(Object tag) {
        return this;
    }

    public RichText size(int width, int height) {
        return this;
    }

    public RichText into(TextView textView) {
        textView.setText(source == null ? "" : Html.fromHtml(source));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public static void clear(Object tag) {
    }
}
