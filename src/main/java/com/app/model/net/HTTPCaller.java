/*
 * Runs the app's HTTP requests on a thread pool and delivers results on the main thread. get, post
 * and postFile all go through send, which calls call on a worker thread to build the URL, write
 * the body and read the reply text. Any exception, including a status other than 200, is logged
 * and yields a null result.
 */
package com.app.model.net;

import com.alibaba.fastjson.JSON;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.thread.MainThreadPoster;
import com.app.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request off the main thread, parses the JSON reply with fastjson into the given
 * class and hands it to the callback on the main thread; a request that fails hands null. Every
 * request carries the current sid as the query parameter "sid", and every reply goes through
 * RuntimeData.onReply first.
 */
public class HTTPCaller {

    private static final int GET = 0;
    private static final int FORM = 1;
    private static final int MULTIPART = 2;
    private static final String BOUNDARY = "----HTTPCallerBoundary";

    private static HTTPCaller instance = null;

    /**
     * A cached pool creates threads as requests arrive and reuses idle ones, so requests run
     * concurrently and replies can reach callbacks in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    public <T> void get(Class<T> clazz, String url, DataCallback<T> callback) {
        send(clazz, url, null, GET, callback);
    }

    /**
     * The flag would allow a cached reply; none is kept, so the request always goes out.
     */
    public <T> void get(Class<T> clazz, String url, DataCallback<T> callback, boolean useCache) {
        get(clazz, url, callback);
    }

    /**
     * A form-encoded post; params may be null. A null value is sent empty.
     */
    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, DataCallback<T> callback) {
        send(clazz, url, params, FORM, callback);
    }

    /**
     * A multipart post: a pair made as a file sends the file at its path, when that is a file here.
     */
    public <T> void postFile(Class<T> clazz, String url, List<NameValuePair> params, DataCallback<T> callback) {
        send(clazz, url, params, MULTIPART, callback);
    }

    private <T> void send(final Class<T> clazz, final String url, final List<NameValuePair> params,
                          final int mode, final DataCallback<T> callback) {
        // The sid is read here, on the caller's thread, so a queued request keeps the sid it was
        // sent with.
        final String sid = RuntimeData.getInstance().getSid();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = JSON.parseObject(call(url, sid, params, mode), clazz);
                } catch (Exception e) {
                    MLog.e("HTTPCaller", url + " " + e);
                }
                final T reply = result;
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // onReply runs before the callback, so a sid or version from this reply is
                        // already stored when the callback runs. A null reply skips onReply.
                        if (reply instanceof BaseProtocol) {
                            RuntimeData.getInstance().onReply((BaseProtocol) reply);
                        }
                        if (callback != null) {
                            callback.dataCallback(reply);
                        }
                    }
                });
            }
        });
    }

    private String call(String url, String sid, List<NameValuePair> params, int mode) throws IOException {
        // The sid joins with & when the url already has a query, otherwise with ?. For example,
        // "a/b?x=1" becomes "a/b?x=1&sid=" followed by the encoded sid.
        String address = url + (url.contains("?") ? "&" : "?") + "sid=" + URLEncoder.encode(sid, "UTF-8");
        // spaces and non-ASCII characters in the callers' URLs go out percent-encoded, as Android's client sends them
        StringBuilder encoded = new StringBuilder();
        for (byte b : address.getBytes("UTF-8")) {
            // Java bytes are signed, so each UTF-8 byte of a non-ASCII character is negative and,
            // like a space, at or below ' '. These become %XX from the unsigned value: a space
            // gives %20 and byte 0xE4 gives %E4. A '%' already in the URL is kept, so existing
            // escapes are not encoded twice.
            encoded.append(b > ' ' ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(encoded.toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // Only the form and multipart modes write a body, and it is closed before getResponseCode
        // reads the status.
        if (mode != GET) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", mode == FORM
                    ? "application/x-www-form-urlencoded; charset=UTF-8"
                    : "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            if (mode == FORM) {
                writeForm(out, params);
            } else {
                writeMultipart(out, params);
            }
            out.close();
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(in, body);
        in.close();
        // The whole body is buffered in memory and decoded as UTF-8.
        return body.toString("UTF-8");
    }

    private void writeForm(OutputStream out, List<NameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder turns spaces into '+'. For example, name "a b" with a null value
                // gives "a+b=", and later pairs follow after '&'.
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        out.write(form.toString().getBytes("UTF-8"));
    }

    private void writeMultipart(OutputStream out, List<NameValuePair> params) throws IOException {
        for (NameValuePair pair : params) {
            // A file pair whose path is not a file on this device gets no part at all, not even an
            // empty one.
            if (pair.isFile() && !new File(pair.getValue()).isFile()) {
                continue; // e.g. the avatar's server address: nothing on this device to upload
            }
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName() + "\"";
            if (pair.isFile()) {
                // The filename is the text after the last '/', so "/x/y/photo.jpg" gives
                // "photo.jpg". A path without '/' is used whole.
                String fileName = pair.getValue().substring(pair.getValue().lastIndexOf('/') + 1);
                out.write((head + "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream file = new FileInputStream(pair.getValue());
                copy(file, out);
                file.close();
            } else {
                out.write((head + "\r\n\r\n" + (pair.getValue() == null ? "" : pair.getValue())).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter is the boundary followed by "--". Each part before it ended with
        // CRLF.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 only at the end of the stream, so both the reply body and uploaded files
        // are copied in full.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
