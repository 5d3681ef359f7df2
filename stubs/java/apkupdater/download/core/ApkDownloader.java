// Stand-in for the APK update library (download an APK, then hand it to the system installer),
// which is not served: it downloads for real through OkHttp and reports on the main thread through
// the callbacks; installing is the device's, so install() only starts the system's install intent.
package apkupdater.download.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApkDownloader {
    public interface DownloadCallback {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);

        void cancle();
    }

    public interface OnInstallListener {
        void onFail(Exception e);

        void onSuccess();
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    private String savePath;
    private DownloadCallback callback;

    private ApkDownloader() {
    }

    public static ApkDownloader getInstance(Context context) {
        return new ApkDownloader();
    }

    public ApkDownloader url(String url) {
        this.url = url;
        return this;
    }

    public ApkDownloader savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public ApkDownloader callback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        main.post(callback::onStart);
        new Thread(() -> {
            File file = new File(savePath);
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                file.getParentFile().mkdirs();
                long total = body.contentLength();
                long current = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        final long done = current;
                        main.post(() -> callback.onLoading(total, done));
                    }
                }
                main.post(() -> callback.onComplete(file.getAbsolutePath()));
            } catch (Exception e) {
                main.post(() -> callback.onFail(e));
            }
        }).start();
    }

    public static void install(Context context, String path, OnInstallListener listener) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            listener.onSuccess();
        } catch (Exception e) {
            listener.onFail(e);
        }
    }
}
