// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): the OnLoadCompleteListener callback of PDFView.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
