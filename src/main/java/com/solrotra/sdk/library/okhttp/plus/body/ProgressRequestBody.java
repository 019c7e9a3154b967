/*
 * Wraps an OkHttp RequestBody so that bytes written to the network are counted and reported to a
 * ProgressListener, while length and media type come unchanged from the wrapped body. writeTo
 * places a counting ForwardingSink over the sink it is given, buffers it, lets the wrapped body
 * write through it, and then flushes.
 */
package com.solrotra.sdk.library.okhttp.plus.body;

import com.solrotra.sdk.library.okhttp.plus.listener.ProgressListener;
import com.solrotra.sdk.library.okhttp.plus.model.ProgressModel;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 当进行网络文件请求时，使用该RequestBody进行包装；
 */
@SuppressWarnings({ "unused", "all" })
public class ProgressRequestBody extends RequestBody {

	// 实际待包装的请求体
	private final RequestBody requestBody;
	// 进度回调接口
	private final ProgressListener progressListener;
	// 包装完成的BufferedSink
	private BufferedSink bufferedSink;

	public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
		this.requestBody = requestBody;
		this.progressListener = progressListener;
	}

	@Override
	public long contentLength() throws IOException {
		return requestBody.contentLength();
	}

	@Override
	public MediaType contentType() {
		return requestBody.contentType();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// Each write gets a counting sink over the sink it is given, so a retried write starts its
		// count again.
		bufferedSink = Okio.buffer(wrapSink(sink));
		requestBody.writeTo(bufferedSink);
		
		// The buffer may still hold the last bytes, and they reach the counting sink only on
		// flush, so without it the final progress report, with done set, could be missing when
		// writeTo returns.
		bufferedSink.flush();
	}

	/**
	 * 包装
	 *
	 * @param sink Sink
	 * @return Sink
	 */
	private Sink wrapSink(Sink sink) {

		return new ForwardingSink(sink) {
			
			long bytesWritten = 0L;
			long totalBytes = 0L;

			@Override
			public void write(Buffer source, long byteCount) throws IOException {
				// Delegates first, so a write that throws reports no progress for those bytes.
				super.write(source, byteCount);
				
				// The length is fetched lazily on the first write and fetched again on later
				// writes while it stays 0. A length of -1 (unknown) keeps done false on every
				// report, because the byte count never equals -1.
				if (totalBytes == 0) {
					// 获得contentLength的值
					totalBytes = contentLength();
				}
				
				// 增加当前写入的字节数
				bytesWritten += byteCount;
				// 回调上传接口
				if (progressListener != null) {
					// Reports are cumulative. For example, a 4096-byte body written as 2048 and
					// then 2048 reports (2048, 4096, false) and then (4096, 4096, true).
					progressListener.onProgress(new ProgressModel(bytesWritten, totalBytes, bytesWritten == totalBytes));
				}

			}
		};

	}
	
}
