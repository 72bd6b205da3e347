// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): the OnPageChangeListener callback of PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
