// Stand-in for the networking library, not served: a form POST on a thread, answered on the main thread.
// The property server.url, when set, replaces each URL's scheme and host.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AndroidNetworking {

    private String url;
    private String body = "";

    public static AndroidNetworking post(String url) {
        AndroidNetworking request = new AndroidNetworking();
        request.url = url;
        return request;
    }

    public AndroidNetworking addBodyParameter(String key, String value) {
        body += (body.isEmpty() ? "" : "&") + key + "=" + URLEncoder.encode(value, UTF_8);
        return this;
    }

    // Options that the stand-in ignores
    public AndroidNetworking getResponseOnlyFromNetwork() { return this; }
    public AndroidNetworking setPriority(Priority priority) { return this; }
    public AndroidNetworking setTag(Object tag) { return this; }
    public AndroidNetworking build() { return this; }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String server = System.getProperty("server.url");
                URLConnection connection = new URL(server == null ? url : server + new URL(url).getFile()).openConnection();
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.getBytes(UTF_8));
                JSONObject response = new JSONObject(new String(connection.getInputStream().readAllBytes(), UTF_8));
                mainThread.post(() -> listener.onResponse(response));
            } catch (Exception e) {
                // Every failure, whether a refused connection or a reply that is not JSON, reaches
                // onError with the exception's text as its detail. The library instead gives fixed
                // details such as connectionError or parseError.
                mainThread.post(() -> listener.onError(new ANError(e.toString())));
            }
        }).start();
    }
}
