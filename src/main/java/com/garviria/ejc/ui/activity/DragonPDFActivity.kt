/*
 * Downloads a PDF from the address stored under "pdf_url" and shows it in a PDF view. onCreate
 * shows progress, and a Flowable emits the address, opens an HTTP GET on the io thread and passes
 * the response stream to the main thread. There, displayFromFile loads the stream with this
 * activity as every viewer listener. The download is bound to ON_DESTROY. A button logs an
 * analytics event and navigates elsewhere.
 */
package com.garviria.ejc.ui.activity

import android.arch.lifecycle.Lifecycle
import android.graphics.Canvas
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.barteksc.pdfviewer.listener.OnDrawListener
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.garviria.ejc.R
import com.garviria.ejc.base.BaseActivity
import com.garviria.ejc.utils.ConfigCenter
import com.garviria.ejc.utils.transFerToWhere
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pdf.*
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

@Route(path = "/app/pdf")
class DragonPDFActivity : BaseActivity(), OnPageChangeListener, OnLoadCompleteListener, OnDrawListener,
    OnPageScrollListener, OnErrorListener {

    /**
     * Read when the activity is constructed. The cast throws if the stored value is missing or not
     * a String.
     */
    private val PDF_URL = ConfigCenter.get("pdf_url") as String

    override fun loadComplete(nbPages: Int) {
        // The progress shown in onCreate is hidden here, or when the download or the viewer fails.
        hideProgress()

    }

    /**
     * These empty callbacks exist only because the activity registers itself for draw, page-change
     * and scroll events in displayFromFile.
     */
    override fun onLayerDrawn(canvas: Canvas?, pageWidth: Float, pageHeight: Float, displayedPage: Int) {
    }
    override fun onPageChanged(page: Int, pageCount: Int) {
    }
    override fun onPageScrolled(page: Int, positionOffset: Float) {
    }
    /**
     * Viewer errors hide the progress just as download errors do.
     */
    override fun onError(t: Throwable?) {
        hideProgress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        showProgress()
        // Exactly one item, the configured address, is emitted into the chain.
        Flowable.create<String>({ e ->
            e.onNext(PDF_URL)
        }, BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .map { t ->
                val url = URL(t)
                // The cast assumes an http or https address. Any other scheme throws here and
                // reaches the error handler.
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.doInput = true
                // Connecting may take up to 100000 ms (100 s), while each read stops after 10000
                // ms (10 s). A timeout goes to the error handler.
                conn.connectTimeout = 100000
                conn.readTimeout = 10000
                conn.connect()
                // For HTTP error statuses, getInputStream throws, so the failure lands in
                // hideProgress instead of the viewer.
                return@map conn.inputStream
            }
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({ inputStream -> displayFromFile(inputStream) }, { hideProgress() })

        // The analytics event is sent before navigating with the key "longtougu".
        tv_get_pdf.setOnClickListener {
            MobclickAgent.onEvent(this,"ClickedGetStockDayReportInChooseStockPage","免费领取最新龙头股日报")
            transFerToWhere(this, "longtougu")
        }
    }

    private fun displayFromFile(fileStream: InputStream) {
        // The viewer reads the stream itself. Loading starts at page 0 with vertical swiping,
        // double-tap zoom, no password and a scroll handle.
        pdfView.fromStream(fileStream)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .defaultPage(0)
            .onDraw(this)
            .onLoad(this)
            .onPageChange(this)
            .onPageScroll(this)
            .onError(this)
            .password(null)
            .scrollHandle(DefaultScrollHandle(this))
            .load()
    }
}
