/*
 * Two static helpers: one looks up a string resource by its name at run time, the other decodes
 * URL-escaped text.
 */
package com.dordalix.parkingtraining.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Strings {
    // The app's string resource with that name
    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, Constants.UTF8);
        } catch (UnsupportedEncodingException e) {
            // If the charset is not supported, the input comes back unchanged.
            return text;
        }
    }
}
