// Stand-in for OkGo 3 (com.lzy.okgo.callback.FileCallback): saves the body to a file and hands it over.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Without a folder this stub saves to the app cache dir or java.io.tmpdir; OkGo uses external
 * storage's download folder and also takes file names from Content-Disposition.
 */
public abstract class FileCallback implements Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = destFileDir != null ? new File(destFileDir)
                : OkGo.getInstance().getContext() != null ? OkGo.getInstance().getContext().getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        dir.mkdirs();
        String name = destFileName != null ? destFileName : response.request().url().pathSegments().get(response.request().url().pathSize() - 1);
        File file = new File(dir, name.isEmpty() ? "download" : name);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }

    @Override
    public void onError(Response<File> response) {
    }
}
