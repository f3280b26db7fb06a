// Stand-in for PictureSelector's PictureFileUtils (not served): the stand-in gallery writes no cache, so none to delete.
package com.luck.picture.lib.tools;

import android.content.Context;

public class PictureFileUtils {

    public static void deleteCacheDirFile(Context context) {
    }
}
