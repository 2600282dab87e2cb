/*
 * Wraps one OkHttpClient for every server call. The short post, postXML and get overloads fill in
 * a media type and delegate to the full forms, which build a Request and hand it to call. call
 * executes synchronously, reads the whole body, and folds both the status and any IOException into
 * a ServiceResponse. makeCallXML re-wraps a postXML result as a ServiceXmlResponse.
 */
package com.tornelia.icedroidplus.core.global.utility

import android.content.Context
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse
import com.tornelia.icedroidplus.core.global.domain.ServiceXmlResponse
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * The app's HTTP client for the hotel server (Utility's calls go through it). Every call blocks,
 * so callers make it off the UI thread. A reply with an error status, or a server that cannot be
 * reached, gives an unsuccessful response instead of an exception.
 *
 * The secure flag of the callers' signatures changes nothing here: the URL alone decides between
 * http and https.
 */
class IceClient(context: Context) {
    private val client = OkHttpClient()

    fun post(url: String, params: String): ServiceResponse = post(url, params, JSON, false)

    /**
     * toRequestBody sets the Content-Type from mediaType; a null type sends no Content-Type.
     */
    fun post(url: String, params: String, mediaType: MediaType?, secure: Boolean): ServiceResponse =
        call(Request.Builder().url(url).post(params.toRequestBody(mediaType)).build())

    fun postXML(url: String, params: String): ServiceResponse = post(url, params, XML, false)

    fun get(url: String): ServiceResponse = get(url, JSON, false)

    /** The media type, when given, is sent as the Accept header. */
    fun get(url: String, mediaType: MediaType?, secure: Boolean): ServiceResponse {
        val request = Request.Builder().url(url)
        if (mediaType != null) {
            // Example: get(url) sends "Accept: application/json; charset=utf-8".
            request.header("Accept", mediaType.toString())
        }
        return call(request.build())
    }

    /** Posts an XML body and returns the XML reply. */
    fun makeCallXML(url: String, params: String): ServiceXmlResponse {
        val response = postXML(url, params)
        return ServiceXmlResponse(response.success(), response.mResponse)
    }

    fun sendMultiPartPost(url: String, multipartBody: MultipartBody): ServiceResponse =
        call(Request.Builder().url(url).post(multipartBody).build())

    private fun call(request: Request): ServiceResponse =
        try {
            // use closes the response after the body has been read in full; a reply without a body
            // gives a null mResponse.
            client.newCall(request).execute().use { ServiceResponse(it.isSuccessful, it.body?.string()) }
        } catch (e: IOException) {
            IceLogger.e(TAG, "Call failed: " + request.url, e)
            // An unreachable server, a timeout or a broken body read all end here as (false,
            // null).
            ServiceResponse(false, null)
        }

    companion object {
        private const val TAG = "IceClient"
        /**
         * Public so callers can pass it to the long post and get forms; XML stays private to
         * postXML.
         */
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        private val XML: MediaType = "text/xml; charset=utf-8".toMediaType()
    }
}
