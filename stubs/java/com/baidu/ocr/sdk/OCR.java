// Stand-in for Baidu's OCR SDK (not served). Its token init asks Baidu's token service with the
// AK/SK, as the real one does (the host follows the app's setting jss.host), and fails without
// them or when the service refuses them; it recognises text for real by handing the picture to Tesseract
// (Debian's tesseract-ocr with the chi_sim and eng data) and answers in the service's JSON shapes.
// Callbacks come on a worker thread.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OCR {
    public static final int ERROR_NO_TOKEN = 110;
    public static final int ERROR_IMAGE = 216201;
    public static final int ERROR_AK_SK = 283101;
    public static final int ERROR_NETWORK = 283504;
    private static OCR instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String token;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        worker.execute(() -> {
            if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
                token = null;
                listener.onError(new OCRError(ERROR_AK_SK, "ak or sk is empty"));
                return;
            }
            HttpUrl url = HttpUrl.get(System.getProperty("jss.host", "https://aip.baidubce.com/"))
                    .newBuilder("oauth/2.0/token").addQueryParameter("grant_type", "client_credentials")
                    .addQueryParameter("client_id", ak).addQueryParameter("client_secret", sk).build();
            Request request = new Request.Builder().url(url).post(RequestBody.create(new byte[0])).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    token = null;
                    listener.onError(new OCRError(ERROR_AK_SK, "ak or sk refused: HTTP " + response.code()));
                    return;
                }
                token = JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString();
                listener.onResult(new AccessToken(token));
            } catch (IOException e) {
                token = null;
                listener.onError(new OCRError(ERROR_NETWORK, "network error: " + e.getMessage()));
            }
        });
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener, false);
    }

    public void recognizeDocAnalysis(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize(params, listener, true);
    }

    private void recognize(GeneralBasicParams params, OnResultListener<GeneralResult> listener, boolean document) {
        worker.execute(() -> {
            if (token == null) {
                listener.onError(new OCRError(ERROR_NO_TOKEN, "token invalid, init the access token first"));
                return;
            }
            File image = params.getImageFile();
            List<String> lines;
            try {
                // Text is read here by running a local tesseract process on the file, unlike
                // Baidu's OCR SDK, which sends the picture to Baidu's recognition service; any
                // failure of that run is reported as ERROR_IMAGE.
                lines = tesseract(image);
            } catch (Exception e) {
                listener.onError(new OCRError(ERROR_IMAGE, "image format error: " + e.getMessage()));
                return;
            }
            JsonObject json = new JsonObject();
            json.addProperty("log_id", System.currentTimeMillis());
            JsonArray results = new JsonArray();
            for (String line : lines) {
                JsonObject item = new JsonObject();
                if (document) {
                    JsonObject words = new JsonObject();
                    words.addProperty("word", line);
                    item.add("words", words);
                } else {
                    item.addProperty("words", line);
                }
                results.add(item);
            }
            json.add(document ? "results" : "words_result", results);
            json.addProperty(document ? "results_num" : "words_result_num", lines.size());
            listener.onResult(new GeneralResult(json.toString()));
        });
    }

    private static List<String> tesseract(File image) throws Exception {
        if (image == null || !image.isFile()) {
            throw new IllegalArgumentException("no picture at " + image);
        }
        Process process = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "-l", "chi_sim+eng")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        if (process.waitFor() != 0) {
            throw new IllegalArgumentException("tesseract could not read " + image.getName());
        }
        List<String> lines = new ArrayList<>();
        for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }
}
