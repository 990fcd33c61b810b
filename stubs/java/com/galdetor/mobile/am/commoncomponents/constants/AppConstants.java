// Stand-in for the maker's library com.galdetor.mobile.am: folders on external storage. Writers create them
// (the photo screens call mkdirs, the file downloader makes the download folder).
package com.galdetor.mobile.am.commoncomponents.constants;

import android.os.Environment;

public class AppConstants {

    /** Photos taken or cropped; ends with "/" because callers append file names. */
    public static final String CAMERA_SAVE_PATH = Environment.getExternalStorageDirectory() + "/galdetor/camera/";

    /** Downloaded update files; no trailing "/" because callers append "/" + name. */
    public static final String DOWLOAD_PATH = Environment.getExternalStorageDirectory() + "/galdetor/download";
}
