// Stand-in for the Giphy SDK's content rating (com.giphy.sdk is not on Maven Central): only the
// rating the app names.
package com.giphy.sdk.core.models.enums;

public enum RatingType {
    pg13
}
