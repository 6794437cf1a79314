/*
 * Streams the body straight to disk in 2 KB chunks on OkHttp's worker thread. Each progress
 * fraction is posted to the shared main-thread handler, so inProgress runs on the main thread. The
 * finished File then reaches onResponse through RequestCall.
 */
package com.brisato.qdao.okhttphelper.okhttp.callback;

import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Callback that saves the response body as destFileDir/destFileName (creating the directory)
 * and hands the saved file to onResponse, reporting progress on the way.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // This is -1 when the server sends no length, and then no progress is reported at all.
            final long total = response.body().contentLength();
            long done = 0;
            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                if (total > 0) {
                    // E.g. 4096 of 10240 bytes written gives 0.4. Each chunk posts its own
                    // Runnable, so a fast download can queue many updates.
                    final float progress = done * 1.0f / total;
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress);
                        }
                    });
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
