/*
 * Sends files outside the Retrofit interfaces. The three picture methods differ only in endpoint
 * and all go through upload. The reply text reaches the caller's StringCallback unparsed, and
 * getUploadResponse is the step that turns an uploadImage reply into URLs. Video goes through a
 * Qiniu UploadManager built per call, with a key and upload token the caller already holds.
 */
package com.galmevex.network;

import com.galmevex.bean.base.Result;
import com.galmevex.global.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picture uploads to the backend (multipart "file" parts) and video uploads to the Qiniu cloud
 * whose upload host is the backend's /api/qiniu/upload.
 */
public class UploadFileApi {

    public static void uploadImage(File file, StringCallback callback) {
        // Wraps the single file's path in a one-element list so it shares the multi-file path.
        upload("api/file/uploadImage", Collections.singletonList(file.getPath()), callback);
    }

    public static void uploadImage(List<String> paths, StringCallback callback) {
        upload("api/file/uploadImage", paths, callback);
    }

    /** The reply is {code, message, data:[{url}]} (PicturesBean). */
    public static void uploadImage2(List<String> paths, StringCallback callback) {
        upload("api/file/uploadImage2", paths, callback);
    }

    private static void upload(String api, List<String> paths, StringCallback callback) {
        // The api paths have no leading slash, so AppConfig.ENDPOINT has to end with one for the
        // URL to join correctly.
        PostFormBuilder builder = OkHttpUtils.post().url(AppConfig.ENDPOINT + api);
        for (String path : paths) {
            File file = new File(path);
            // Every file is added under the same part name file, so the server receives them as
            // repeated values of one field. An empty list sends a form with no file parts.
            builder.addFile("file", file.getName(), file);
        }
        // execute with a callback runs the request asynchronously and delivers the raw body text
        // to the StringCallback.
        builder.build().execute(callback);
    }

    /** The URLs of an uploadImage reply; empty when the upload was refused. */
    public static List<String> getUploadResponse(String response) {
        try {
            // The anonymous TypeToken subclass keeps the full generic type, so Gson fills data as
            // a List of String rather than as raw maps.
            Result<List<String>> result = new Gson().fromJson(response, new TypeToken<Result<List<String>>>() { }.getType());
            // Empty reply text makes fromJson return null. That case, a refused reply and a reply
            // without data all fall through to the empty list.
            if (result != null && result.isOk() && result.getData() != null) {
                return result.getData();
            }
        } catch (RuntimeException e) {
            // not a reply of the backend
        }
        return new ArrayList<>();
    }

    public static void uploadVideoQiniu(String path, String key, String token, UpCompletionHandler handler) {
        // Switches off the Qiniu SDK's collection and reporting of upload records before this
        // upload.
        com.qiniu.android.collect.Config.isRecord = false;
        com.qiniu.android.collect.Config.isUpload = false;
        String host = AppConfig.ENDPOINT.replaceFirst("^https?://", "");
        // useHttps(false) makes the SDK call that host over plain http. A putThreshhold of
        // Integer.MAX_VALUE keeps every file under the chunking size, so each video goes as one
        // form upload rather than in resumable blocks.
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{host + "api/qiniu/upload"}))
                .useHttps(false)
                .putThreshhold(Integer.MAX_VALUE)
                .build();
        // path is the local file, key the object name and token the upload token. The null options
        // leave the SDK defaults in place, and handler receives the outcome.
        new UploadManager(config).put(path, key, token, handler, null);
    }
}
