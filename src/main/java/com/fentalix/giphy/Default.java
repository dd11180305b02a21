/*
 * Shared, mutable defaults for the GIPHY client: the API key, search query and content rating.
 */
package com.fentalix.giphy;

import com.giphy.sdk.core.models.enums.RatingType;

public class Default {

    public static String APP_KEY = "YOUR_GIPHY_API_KEY";
    // Default query String
    public static String Query = "love";
    // Default Rating
    public static RatingType Rating = RatingType.pg13;

}
