package com.solrotra.sdk.library.okhttp.plus.listener;

import com.solrotra.sdk.library.okhttp.plus.model.ProgressInfo;
import com.solrotra.sdk.library.okhttp.plus.model.ProgressModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Follows an upload: given to a ProgressRequestBody it receives the bytes sent, given to the call it receives the
 * response (whatever its status) or the transport error. Everything runs on okhttp's threads.
 */
public abstract class UploadListener implements ProgressListener, Callback {

    public abstract void onSuccess(Response response);

    public abstract void onProgress(ProgressInfo progress);

    public abstract void onFailure(Exception e);

    @Override
    public void onProgress(ProgressModel progress) {
        onProgress(new ProgressInfo(progress.getCurrentBytes(), progress.getContentLength(), progress.isDone()));
    }

    @Override
    public void onResponse(Call call, Response response) {
        onSuccess(response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure(e);
    }
}
