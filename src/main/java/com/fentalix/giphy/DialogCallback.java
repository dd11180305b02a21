/*
 * Callback fired when an item is selected.
 */
package com.fentalix.giphy;

public interface DialogCallback {

    void onItemSelected();
}
