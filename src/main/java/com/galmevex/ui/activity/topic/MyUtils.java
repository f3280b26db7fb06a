package com.galmevex.ui.activity.topic;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens the picture browser, and turns a list of rows into one JSON text per row.
 */
public class MyUtils {

    /** Shows urls full screen, starting at position. */
    public static void imageBrower(Context context, int position, List<String> urls) {
        ImagePagerActivity.start(context, position, new ArrayList<>(urls));
    }

    public static void imageBrower(Context context, int position, String[] urls) {
        imageBrower(context, position, Arrays.asList(urls));
    }

    /** Each element as its own JSON object text, e.g. [{"id":1}, {"id":2}] → {"{\"id\":1}", "{\"id\":2}"}. */
    public static String[] toArrayForEditOrder(List<?> list) {
        Gson gson = new Gson();
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = gson.toJson(list.get(i));
        }
        return array;
    }
}
