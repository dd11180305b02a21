/*
 * Event object carrying one int position, set at construction.
 */
package com.fentalix.mediafilemanage.event;

public class RefreshMaterialEvent {

    public int position;

    public RefreshMaterialEvent(int position) {
        this.position = position;
    }

}
