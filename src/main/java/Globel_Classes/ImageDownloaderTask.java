package Globel_Classes;

import android.content.Context;

/** Ocio_list only constructs one; its rows load their images through Picasso. */
public class ImageDownloaderTask {

    public ImageDownloaderTask(Context context) {
    }
}
