// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): the OnErrorListener callback of PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
