/*
 * Wraps another request body so that its upload reports progress. writeTo sends the wrapped body's
 * bytes through a counting sink, and after each chunk is passed on, that sink gives the
 * LoadingListener the running byte total and the cached length. Content type and length are taken
 * from the wrapped body.
 */
package com.symevio.wowpay.merchant.zhizacp.net

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

class FileRequestBody(
        /**
         * 实际的待包装请求体
         */
        private val requestBody: RequestBody, private val loadingListener: LoadingListener) : RequestBody() {

    /**
     * 缓存的实际请求体长度，0 表示尚未读取
     */
    private var contentLength = 0L
    override fun contentLength(): Long {
        try {
            // A zero value means the length is queried again on every call. A failed query leaves
            // the cache unchanged and returns -1, which RequestBody uses for an unknown length.
            if (contentLength == 0L) {
                contentLength = requestBody.contentLength()
            }
            return contentLength
        } catch (e: IOException) {
            return -1
        }
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    /**
     * 重写进行写入
     * @param sink BufferedSink
     */
    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // 包装完成的BufferedSink
        // 写入
        val bufferedSink = Okio.buffer(ByteSink(sink))
        // Every byte the wrapped body writes goes through ByteSink, so progress covers the whole
        // body.
        requestBody.writeTo(bufferedSink)
        // 必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush()
    }

    interface LoadingListener {
        fun onProgress(currentLength: Long, contentLength: Long)
    }

    /**
     * 重新封装ForwardingSink
     */
    private inner class ByteSink
    /**
     * 构造函数赋值
     * @param sink Sink
     */
    constructor(sink: Sink) : ForwardingSink(sink) {
        // 当前写入字节数
        private var byteLength = 0L

        /**
         * 重写写入，统计已写入的字节数并回调进度
         * @param source Sink中的Buffer
         * @param byteCount Buffer中的字节数
         */
        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            // Counting happens only after the delegate write returns, so a write that throws does
            // not add to the total. For example, chunks of 8192 and 100 bytes report 8192 and then
            // 8292.
            super.write(source, byteCount)
            // 增加当前写入的字节数
            byteLength += byteCount
            // 回调
            loadingListener.onProgress(byteLength, contentLength)
        }
    }
}
