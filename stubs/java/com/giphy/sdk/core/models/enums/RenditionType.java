// Stand-in for the Giphy SDK's rendition kinds (com.giphy.sdk is not on Maven Central): only the
// renditions the app names.
package com.giphy.sdk.core.models.enums;

public enum RenditionType {
    fixedWidth,
    original
}
