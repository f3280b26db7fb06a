// Stand-in for PictureSelector's PictureConfig (com.luck.picture.lib, not served): the result intent's key.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** An ArrayList<String> of the picked files' paths. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
