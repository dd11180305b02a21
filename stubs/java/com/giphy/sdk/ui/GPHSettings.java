// Stand-in for the Giphy SDK's dialog settings (com.giphy.sdk is not on Maven Central), under the
// SDK's shortened setter names: t = theme, q = grid rendition, p = confirmation rendition.
package com.giphy.sdk.ui;

import com.giphy.sdk.core.models.enums.RenditionType;

import p2.c_2;

public class GPHSettings {

    public c_2 theme;
    public RenditionType renditionType;
    public RenditionType confirmationRenditionType;

    public void t(c_2 theme) {
        this.theme = theme;
    }

    public void q(RenditionType renditionType) {
        this.renditionType = renditionType;
    }

    public void p(RenditionType renditionType) {
        this.confirmationRenditionType = renditionType;
    }
}
