/*
 * Downloads one zip asset into a local file. The URL is built from string resources and the
 * identifier, fetched with a blocking OkHttp call wrapped by Firebase Performance, and the body is
 * streamed to disk with Okio. Because the call blocks, download must not run on the main thread.
 */
package app.download;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.velrobex.thailandcalendar.chinese.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import logging.AppLogger;
import okio.BufferedSink;
import okio.Okio;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ZipAssetDownloader implements FileDownloader {
    public final Context context;

    public ZipAssetDownloader(Context context) {
        this.context = context;
    }

    @SuppressLint("TimberArgCount")
    @Override
    public final void download(File destination, String identifier) throws IOException, ExecutionException, InterruptedException {
        StringBuilder builder = new StringBuilder();
        // Trailing slashes are stripped from the base so the appended path has exactly one
        // separator.
        builder.append(context.getString(R.string.api_base_url).replaceAll("/+$", ""));
        builder.append("/v0/b/");
        builder.append(context.getString(R.string.firebase_storage_bucket_id));
        builder.append("/o/");
        builder.append("calendarDataAssets");
        // %2F is an encoded slash, so the nested object path stays one path segment; the
        // identifier appears both as a folder and in the file name.
        builder.append("%2F" + identifier);
        builder.append("%2F" + "json_zip");
        builder.append("%2F" + identifier + "_android.zip?alt=media");

        String downloadAssetUrl = builder.toString();
        AppLogger.log("Download URL: " + downloadAssetUrl);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadAssetUrl)
                .get()
                .build();

        Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
        // A non-success status closes the response and throws with the status code before the
        // destination is opened.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Download failed with HTTP " + response.code());
        }
        Logger logger = Logger.getLogger("okio.Okio");
        try {
            // Append is false, so an existing file is overwritten; the sink and then the body are
            // closed in finally blocks even when writing fails.
            FileOutputStream stream = new FileOutputStream(destination, false);
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(stream));
            try {
                bufferedSink.writeAll(response.body().source());
            } finally {
                bufferedSink.close();
            }
        } finally {
            response.body().close();
        }
    }
}
