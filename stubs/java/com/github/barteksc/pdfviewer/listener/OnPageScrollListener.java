// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): the OnPageScrollListener callback of PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
