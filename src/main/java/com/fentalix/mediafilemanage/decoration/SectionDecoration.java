package com.fentalix.mediafilemanage.decoration;

/**
 * Home of the header-listener type the gallery decorations take.
 */
public final class SectionDecoration {

    private SectionDecoration() {
    }

    /**
     * Names each position's group and supplies the view drawn as that group's header.
     */
    public interface PowerGroupListener extends com.fentalix.mediafilemanage.decoration.base.PowerGroupListener {
    }
}
