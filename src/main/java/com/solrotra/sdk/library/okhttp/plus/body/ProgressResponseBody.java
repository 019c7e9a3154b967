/*
 * Wraps an OkHttp ResponseBody so that reading its content reports the running total of bytes read
 * to a ProgressListener. source() builds one buffered counting source over the wrapped body's
 * source and returns it each time after that. Every read on the underlying source triggers a
 * report, and end of stream is reported as done.
 */
package com.solrotra.sdk.library.okhttp.plus.body;

import com.solrotra.sdk.library.okhttp.plus.listener.ProgressListener;
import com.solrotra.sdk.library.okhttp.plus.model.ProgressModel;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 当进行网络文件下载时，使用该ResponseBody进行包装；
 */
@SuppressWarnings({ "unused", "all" })
public class ProgressResponseBody extends ResponseBody {

	// 实际的待包装响应体
	private final ResponseBody responseBody;
	// 进度回调接口
	private final ProgressListener progressListener;
	// 包装完成的BufferedSource
	private BufferedSource bufferedSource;

	public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
		this.responseBody = responseBody;
		this.progressListener = progressListener;
	}

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Caching the buffered source keeps a single byte counter and a single read position.
        // Building a new wrapper on each call would reset the count and wrap the underlying source
        // again.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }
    
    /**
	 * 包装
	 * 
	 * @param source Source
	 * @return Source
	 */
	private Source wrapSource(Source source) {

		return new ForwardingSource(source) {

			long bytesRead;

			@Override
			public long read(Buffer sink, long byteCount) throws IOException {
				// If the read throws, the exception propagates before any progress is reported.
				long bytesReadInRead = super.read(sink, byteCount);

				// 增加当前读取的字节数，如果读完了，结果是-1
				bytesRead += bytesReadInRead != -1 ? bytesReadInRead : 0;
				if (progressListener != null) {
					// Done comes from end of stream, not from comparing against the length, so it
					// also works when contentLength is -1. For example, a 1000-byte body read as
					// 600, 400, then -1 reports (600, 1000, false), (1000, 1000, false), (1000,
					// 1000, true).
					progressListener.onProgress(new ProgressModel(bytesRead, responseBody.contentLength(), bytesReadInRead == -1));
				}
				
				// The -1 is passed back unchanged so the buffered source sees end of stream.
				return bytesReadInRead;
			}
		};
	}

}
