// Stand-in for the Giphy SDK's dialog settings (com.giphy.sdk is not on Maven Central).
package com.giphy.sdk.ui;

import com.giphy.sdk.core.models.enums.RenditionType;

import com.giphy.sdk.ui.themes.GPHTheme;

public class GPHSettings {

    public GPHTheme theme;
    public RenditionType renditionType;
    public RenditionType confirmationRenditionType;

    public void setTheme(GPHTheme theme) {
        this.theme = theme;
    }

    public void setRenditionType(RenditionType renditionType) {
        this.renditionType = renditionType;
    }

    public void setConfirmationRenditionType(RenditionType renditionType) {
        this.confirmationRenditionType = renditionType;
    }
}
