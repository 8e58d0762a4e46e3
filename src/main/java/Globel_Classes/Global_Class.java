package Globel_Classes;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * What the screens share: the app's fonts, the places of the last map load and the backend's address.
 */
public class Global_Class {

    public static final String APP_URL = "http://backend.example/apps/city/adminpannel/";

    /** The places that Map_Category loaded, read by map_fragment. */
    public static ArrayList<MapItems> map_list = new ArrayList<>();

    public static Typeface getFont(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getFontLight(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getFontSemiBold(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
