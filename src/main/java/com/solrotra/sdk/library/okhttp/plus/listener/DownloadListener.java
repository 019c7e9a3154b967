package com.solrotra.sdk.library.okhttp.plus.listener;

import com.solrotra.sdk.library.okhttp.plus.body.ProgressResponseBody;
import com.solrotra.sdk.library.okhttp.plus.model.ProgressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Given to a call, saves the response body to destFileDir/destFileName (folders created, an old file replaced),
 * reporting the bytes read as it goes, then hands on the file. A non-2xx status, a missing body or a failed write
 * goes to onFailure. Everything runs on okhttp's threads.
 */
public abstract class DownloadListener implements Callback {

    private final String destFileDir;
    private final String destFileName;

    public DownloadListener(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(File file);

    public abstract void onProgress(ProgressInfo progress);

    public abstract void onFailure(Exception e);

    @Override
    public void onResponse(Call call, Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                onFailure(new IOException("Download failed with HTTP " + response.code()));
                return;
            }
            File dir = new File(destFileDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                onFailure(new IOException("Cannot create " + destFileDir));
                return;
            }
            File file = new File(dir, destFileName);
            ProgressResponseBody progressBody = new ProgressResponseBody(body, progress ->
                    onProgress(new ProgressInfo(progress.getCurrentBytes(), progress.getContentLength(), progress.isDone())));
            try (InputStream in = progressBody.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            onSuccess(file);
        } catch (IOException e) {
            onFailure(e);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure(e);
    }
}
