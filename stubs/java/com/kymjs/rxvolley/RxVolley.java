// Stand-in for the RxVolley HTTP client (library not served here): real requests over HttpURLConnection.
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RxVolley {
    public static final String FORMAT_JSON = "application/json";

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    /**
     * Runs the request on a background thread and calls back on the main looper. Nothing is
     * cached: shouldCache and cacheTime are accepted, and every request reaches the server.
     */
    public static class Builder {
        private String mUrl;
        private int mMethod = Method.GET;
        private String mContentType = FORMAT_JSON;
        private HttpParams mParams;
        private HttpCallback mCallback;
        private String mEncoding = "UTF-8";

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder httpMethod(int method) {
            mMethod = method;
            return this;
        }

        public Builder contentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder params(HttpParams params) {
            mParams = params;
            return this;
        }

        public Builder shouldCache(boolean shouldCache) {
            return this;
        }

        public Builder cacheTime(int minutes) {
            return this;
        }

        public Builder callback(HttpCallback callback) {
            mCallback = callback;
            return this;
        }

        public Builder encoding(String encoding) {
            mEncoding = encoding;
            return this;
        }

        public void doTask() {
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int status;
                    String body;
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
                        // Only Method.POST is sent as POST, and any other method number goes out
                        // as GET.
                        conn.setRequestMethod(mMethod == Method.POST ? "POST" : "GET");
                        conn.setRequestProperty("Content-Type", mContentType + "; charset=" + mEncoding);
                        if (mParams != null && mParams.getJsonParams() != null) {
                            conn.setDoOutput(true);
                            OutputStream out = conn.getOutputStream();
                            out.write(mParams.getJsonParams().getBytes(mEncoding));
                            out.close();
                        }
                        status = conn.getResponseCode();
                        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                        body = read(in);
                        conn.disconnect();
                    } catch (IOException e) {
                        status = -1;
                        body = e.getMessage();
                    }
                    final int code = status;
                    final String text = body;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                mCallback.onSuccess(text);
                            } else {
                                mCallback.onFailure(code, text);
                            }
                        }
                    });
                }
            }).start();
        }

        private String read(InputStream in) throws IOException {
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString(mEncoding);
        }
    }
}
