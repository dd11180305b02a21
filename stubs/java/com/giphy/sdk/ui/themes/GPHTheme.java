// Stand-in for the Giphy SDK's dialog theme (com.giphy.sdk is not on Maven Central).
package com.giphy.sdk.ui.themes;

public enum GPHTheme {
    Light,
    Dark
}
