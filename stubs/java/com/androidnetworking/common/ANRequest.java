// Stand-in for the Fast Android Networking library (not the library itself).
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A POST request run through OkHttp on its dispatcher threads; answers arrive on the main looper. */
public class ANRequest {

    private static OkHttpClient defaultClient;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final PostRequestBuilder builder;

    private ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    private static synchronized OkHttpClient sharedClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }

    public void getAsString(final StringRequestListener listener) {
        MediaType type = MediaType.parse(builder.contentType != null ? builder.contentType : "application/octet-stream");
        RequestBody body = RequestBody.create(type, builder.byteBody != null ? builder.byteBody : new byte[0]);
        if (builder.byteBody == null && builder.hasForm) {
            body = builder.form.build();
        }
        Request request = new Request.Builder().url(builder.url).post(body).tag(builder.tag).build();
        OkHttpClient client = builder.okHttpClient != null ? builder.okHttpClient : sharedClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, new ANError(call.isCanceled() ? "requestCancelledError" : "connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    String text = responseBody != null ? responseBody.string() : "";
                    if (response.isSuccessful()) {
                        deliver(listener, text, null);
                    } else {
                        deliver(listener, null, new ANError(response.code(), text, "responseFromServerError"));
                    }
                } catch (IOException e) {
                    deliver(listener, null, new ANError("connectionError", e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final StringRequestListener listener, final String response, final ANError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResponse(response);
                }
            }
        });
    }

    public static class PostRequestBuilder {
        private final String url;
        private String contentType;
        private byte[] byteBody;
        private Object tag;
        // Kept as given; OkHttp's dispatcher runs calls in arrival order.
        private Priority priority = Priority.MEDIUM;
        private OkHttpClient okHttpClient;
        private final FormBody.Builder form = new FormBody.Builder();
        private boolean hasForm;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.byteBody = bytes;
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            hasForm = true;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
