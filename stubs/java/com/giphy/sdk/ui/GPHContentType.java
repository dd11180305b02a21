// Stand-in for the Giphy SDK's content tabs (com.giphy.sdk is not on Maven Central).
package com.giphy.sdk.ui;

public enum GPHContentType {
    gif,
    sticker
}
