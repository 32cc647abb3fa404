package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2 RequestParams: the body fields of a request in the order they were added.
 * Text fields are sent form-encoded; once a File was added the body is multipart/form-data.
 */
public class RequestParams {
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private boolean multipart;

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value == null ? "" : value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
        multipart = true;
    }

    /** The text fields as "name=value&..." in UTF-8 URL encoding; files are left out. */
    String toQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < names.size(); i++) {
                if (values.get(i) instanceof String) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
                            .append(URLEncoder.encode((String) values.get(i), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Sends these fields as the body of conn, which must be opened but not yet connected: sets
     * doOutput, Content-Type and a fixed length, writes the body and closes the stream.
     */
    public void writeTo(HttpURLConnection conn) throws IOException {
        writeTo(conn, null);
    }

    /** As writeTo(conn), reporting the bytes of the file parts written to handler when one is given. */
    void writeTo(HttpURLConnection conn, HttpHandler<?> handler) throws IOException {
        List<Object> parts = new ArrayList<>();
        if (multipart) {
            String boundary = "----xutils" + Long.toHexString(System.nanoTime());
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (int i = 0; i < names.size(); i++) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
                Object value = values.get(i);
                if (value instanceof File) {
                    parts.add(bytes(head + "; filename=\"" + ((File) value).getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
                    parts.add(value);
                    parts.add(bytes("\r\n"));
                } else {
                    parts.add(bytes(head + "\r\n\r\n" + value + "\r\n"));
                }
            }
            parts.add(bytes("--" + boundary + "--\r\n"));
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            parts.add(bytes(toQueryString()));
        }
        long length = 0;
        long total = 0;
        for (Object part : parts) {
            length += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
            total += part instanceof File ? ((File) part).length() : 0;
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(length);
        long current = 0;
        byte[] buffer = new byte[32 * 1024];
        try (OutputStream out = conn.getOutputStream()) {
            for (Object part : parts) {
                if (part instanceof byte[]) {
                    out.write((byte[]) part);
                    continue;
                }
                try (InputStream in = new FileInputStream((File) part)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (handler != null) {
                            handler.loading(total, current, true);
                        }
                    }
                }
            }
        }
        if (handler != null) {
            handler.loading(total, current, true);
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
