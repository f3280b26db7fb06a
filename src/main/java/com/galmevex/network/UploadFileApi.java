package com.galmevex.network;

import com.galmevex.bean.base.Result;
import com.galmevex.global.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picture uploads (multipart, over okhttputils). uploadImage answers a Result whose data is the
 * list of picture URLs (read it with getUploadResponse); uploadImage2 answers data [{url}].
 */
public class UploadFileApi {

    public static void uploadImage(File file, StringCallback callback) {
        upload("api/file/uploadImage", Collections.singletonList(file.getPath()), callback);
    }

    public static void uploadImage(List<String> paths, StringCallback callback) {
        upload("api/file/uploadImage", paths, callback);
    }

    public static void uploadImage2(List<String> paths, StringCallback callback) {
        upload("api/file/uploadImage2", paths, callback);
    }

    /** The URLs of an uploadImage reply; empty when the upload was refused. */
    public static List<String> getUploadResponse(String response) {
        Result<List<String>> result = new Gson().fromJson(response, new TypeToken<Result<List<String>>>() { }.getType());
        if (result == null || !result.isOk() || result.getData() == null) {
            return new ArrayList<>();
        }
        return result.getData();
    }

    private static void upload(String path, List<String> paths, StringCallback callback) {
        String endpoint = AppConfig.ENDPOINT.endsWith("/") ? AppConfig.ENDPOINT : AppConfig.ENDPOINT + "/";
        PostFormBuilder builder = OkHttpUtils.post().url(endpoint + path);
        for (String file : paths) {
            builder.addFile("file[]", new File(file).getName(), new File(file));
        }
        builder.build().execute(callback);
    }
}
