/*
 * Holds app-wide static state: the current brand's name and id, image lists keyed by collection
 * name, and the key names of intent extras for image position and collection.
 */
package com.alvifen.dubai.app.gcm.ae.brandPage;

import com.alvifen.dubai.app.gcm.ae.DataSetClasses.ReviewsData;

import java.util.HashMap;
import java.util.List;

// Constants class for Global purpose
public final class Constants {

    public static String mBrandName;
    public static String mBrandID;
    public static HashMap<String, List<String>> IMAGES = new HashMap<>();
    public static HashMap<String, List<ReviewsData>> IMAGES_New = new HashMap<>();

    private Constants() {
    }

    public static class Extra {
        public static final String IMAGE_POSITION = "IMAGE_POSITION";
        public static final String IMAGE_Collection = "IMAGE_Collection";
    }
}
