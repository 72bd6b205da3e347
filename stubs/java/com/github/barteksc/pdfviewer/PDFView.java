// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): PDFView renders every page of the PDF with
// PDFBox (off the main thread; the platform's PdfRenderer does not run under Robolectric) and stacks the pages top to bottom in a scroll view, reporting
// load, page changes, scrolling, drawing and errors to the configured listeners. No zoom, no double tap, no
// horizontal paging, no passwords.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends FrameLayout {
    private final ScrollView scrollView;
    private final LinearLayout pages;
    private Configurator config;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        scrollView = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onScrolled(scrollY);
            }
        });
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    private void onScrolled(int scrollY) {
        int page = 0;
        while (page < pages.getChildCount() - 1 && pages.getChildAt(page + 1).getTop() <= scrollY) page++;
        View shown = pages.getChildAt(page);
        if (shown == null) return;
        if (config.onPageScroll != null) {
            // The offset here is the fraction scrolled through the current page (300px into a
            // 1000px page gives 0.3); the library passes the position in the whole document, 0 at
            // its start and 1 at its end.
            config.onPageScroll.onPageScrolled(page, (scrollY - shown.getTop()) / (float) Math.max(1, shown.getHeight()));
        }
        if (page != currentPage) showPage(page);
    }

    private void showPage(int page) {
        currentPage = page;
        if (config.scrollHandle != null) config.scrollHandle.setPageNum(page + 1);
        if (config.onPageChange != null) config.onPageChange.onPageChanged(page, pages.getChildCount());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This stub calls the listener once per draw, for the current page only, on an
        // untranslated canvas with the view's width; the library translates the canvas to the page
        // and passes the page's scaled size.
        if (config != null && config.onDraw != null && pages.getChildCount() > 0) {
            config.onDraw.onLayerDrawn(canvas, getWidth(), pages.getChildAt(currentPage).getHeight(), currentPage);
        }
    }

    /** Renders the pages at the view's width (the screen's before layout). */
    private List<Bitmap> render(InputStream stream) throws Exception {
        // Here each page is rendered whole, once, before anything shows, and all the bitmaps stay
        // in memory; the library renders only the parts in view with Pdfium, at the current zoom,
        // and caches them.
        File file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
        try {
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            out.close();
            stream.close();
            List<Bitmap> bitmaps = new ArrayList<>();
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            try (PDDocument document = Loader.loadPDF(file)) {
                PDFRenderer renderer = new PDFRenderer(document);
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    BufferedImage page = renderer.renderImage(i, width / document.getPage(i).getMediaBox().getWidth());
                    int[] pixels = page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
                    bitmaps.add(Bitmap.createBitmap(pixels, page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
                }
            }
            return bitmaps;
        } finally {
            file.delete();
        }
    }

    private void show(List<Bitmap> bitmaps) {
        pages.removeAllViews();
        for (Bitmap bitmap : bitmaps) {
            ImageView page = new ImageView(getContext());
            page.setAdjustViewBounds(true);
            page.setImageBitmap(bitmap);
            pages.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scrollView.setEnabled(config.enableSwipe);
        if (config.scrollHandle != null) config.scrollHandle.setupLayout(this);
        if (config.onLoad != null) config.onLoad.loadComplete(bitmaps.size());
        final int page = Math.max(0, Math.min(config.defaultPage, bitmaps.size() - 1));
        showPage(page);
        pages.post(new Runnable() {
            @Override
            public void run() {
                if (page < pages.getChildCount()) scrollView.scrollTo(0, pages.getChildAt(page).getTop());
            }
        });
    }

    public class Configurator {
        private final InputStream stream;
        private boolean enableSwipe = true;
        private int defaultPage;
        private OnDrawListener onDraw;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageScrollListener onPageScroll;
        private OnErrorListener onError;
        private ScrollHandle scrollHandle;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /** Pages always stack top to bottom here. */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            // The flag is ignored here; with true the library lays the pages side by side and
            // pages through them horizontally.
            return this;
        }

        /** No zoom here, so nothing to double-tap. */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDraw) {
            this.onDraw = onDraw;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener onPageScroll) {
            this.onPageScroll = onPageScroll;
            return this;
        }

        public Configurator onError(OnErrorListener onError) {
            this.onError = onError;
            return this;
        }

        /** PdfRenderer opens no protected files: a PDF that needs one fails to load (onError). */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public void load() {
            config = this;
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final List<Bitmap> bitmaps = render(stream);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                show(bitmaps);
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onError != null) onError.onError(e);
                            }
                        });
                    }
                }
            }, "PDFView").start();
        }
    }
}
