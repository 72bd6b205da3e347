/*
 * Rewrites ARouter paths before lookup and, when no route matches, falls back to opening a web
 * page. forString and forUri both run through ensumePath, which forces a leading slash, maps some
 * path prefixes and ensures a second slash. forUri then passes the result to
 * ArouterPathVariableUtil, which init sets up with the context. onLost turns the lost postcard's
 * URI into a full URL and opens it in WebActivity or hands it to goMiniProgram.
 */
package com.garviria.ejc.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import arouter.plugin.ArouterPathVariableUtil
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.facade.service.PathReplaceService
import com.garviria.ejc.EJCApp
import com.garviria.ejc.base.WebActivity
import com.garviria.ejc.business.getCurrentUser
import com.garviria.ejc.model.bean.User

@Route(path = "/xxx/xxx")
class PathReplaceServiceImpl : PathReplaceService, DegradeService {
    override fun init(context: Context) {
        ArouterPathVariableUtil.init(context)
    }

    override fun forString(path: String?): String? {
        return ensumePath(path)


    }

    override fun forUri(uri: Uri?): Uri? {
        return ArouterPathVariableUtil.forUri(ensumeUri(uri))

    }

    /**
     * Rebuilds the URI only when ensumePath changed its path, keeping scheme, host and query;
     * otherwise the same instance is returned.
     */
    private fun ensumeUri(uri: Uri?): Uri? {
        val path = ensumePath(uri?.path)
        if (path != uri?.path) {
            return uri?.buildUpon()?.encodedPath(path)?.build()
        }
        return uri
    }

    /**
     * Example: "communities/12" gains a slash, becomes "/fans_group/live/12", and keeps that form
     * since it already has a second slash; "/home" becomes "/home/". Paths under
     * "/communities/article" keep their prefix, and any path containing "/diagnosis-stock/" is
     * replaced whole by "/lookstock/".
     */
    private fun ensumePath(path: String?): String? {
        var path = path
        if (path?.startsWith("/") != true) {
            path = "/$path"
        }
        if (path?.startsWith("/communities/") == true && !path.startsWith("/communities/article")) {
            path = path.replace("/communities/", "/fans_group/live/")
        }
        if (path?.contains("/diagnosis-stock/")==true){
            path = "/lookstock/"
        }
        if (!TextUtils.isEmpty(path) && path?.indexOf("/", 1) == -1) {
            path += "/"
        }
        return path
    }

    override fun onLost(context: Context?, postcard: Postcard?) {
        val uri = postcard?.uri
        if (uri != null) {
            val stringBuilder = StringBuilder(uri.toString())
            if (uri.scheme == null && uri.host == null) {
                if (stringBuilder.startsWith("/")) {
                    stringBuilder.insert(0, "http://h5.example")
                } else {
                    stringBuilder.insert(0, "http://h5.example/")
                }
            }
            // A bare path is a page of the H5 host.
            val uri = Uri.parse(stringBuilder.toString())

            val userInfo = User.getCurrentUser()
            val token = userInfo?.token
            val title = postcard.extras?.getString("__title")
            val isToMainPage = postcard.extras?.getBoolean("isToMainPage")
            // The token is added only for the H5 host when the current user has one; every other
            // URL opens unchanged.
            if (uri.host == "h5.example"
                    && token != null) {
                WebActivity.start(context ?: EJCApp.context, addQuery(uri, "token", token).toString(),
                        title, isToMainPage)
            } else if (uri.scheme == "wxmp") {
                goMiniProgram(uri.toString(), context ?: EJCApp.context)
            } else {
                WebActivity.start(context ?: EJCApp.context, uri.toString(),
                        title, isToMainPage)
            }
        }
    }

    /**
     * Sets key to value, replacing any existing entry for that key, then writes the map back as
     * the encoded query; pair order follows HashMap iteration, not the original order.
     */
    private fun addQuery(uri: Uri, key: String, value: String): Uri {
        val query = uri.query
        val params = (if (query == null) null else parseQueryString(query))
                ?: HashMap()
        with(params) {
            put(key, value)
        }
        return uri.buildUpon().encodedQuery(joinQueryString(params)).build()
    }

    /**
     * Keys and values are appended as given, without encoding, and every pair is followed by "&".
     */
    private fun joinQueryString(params: Map<String, String>): String {
        val sb = StringBuilder()
        for ((k, v) in params) {
            sb.append("${k}=${v}")
            sb.append("&")
        }
        return sb.toString()
    }
}
