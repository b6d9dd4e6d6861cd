/*
 * Builds and sends a multipart/form-data POST on a background thread. The caller fills url,
 * boundary, params and files before execute. doInBackground writes each text param as a part,
 * streams each file after its part header, ends the body with the closing boundary, then reads the
 * whole response as UTF-8. A non-200 status or an IOException gives null.
 */
package com.ralsavex.model.task;

import android.os.AsyncTask;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts params and files as multipart/form-data to url, signed with the stored access token.
 * onPostExecute gets the response body, or null when the upload failed.
 */
public class UploadTask extends AsyncTask<Void, Void, String> {
    public String url;
    /**
     * Each part starts with "--" plus this value, so it must not appear inside any param value or
     * file content.
     */
    public String boundary;
    /**
     * Form field name to local file path.
     */
    public HashMap<String, String> files;
    /**
     * Must be non-null, like files; a null map throws NullPointerException, which the IOException
     * catch does not handle. An empty map adds no parts.
     */
    public HashMap<String, String> params;

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            conn.setRequestProperty("Authorization",
                    "Bearer " + PrefsUtils.get(MyApplication.getContext(), "access_token", ""));

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> param : params.entrySet()) {
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, String> file : files.entrySet()) {
                File source = new File(file.getValue());
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                        + source.getName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // A missing or unreadable path throws FileNotFoundException, an IOException, so
                // the whole upload returns null.
                InputStream in = new FileInputStream(source);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The trailing "--" marks the end of the body; with boundary "abc" the last line is
            // "--abc--".
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();

            // Only 200 counts as success; a 201 or 204 also returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.printException(e);
            return null;
        } finally {
            // Runs after both the success and the failure paths, so the connection is released
            // either way.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
