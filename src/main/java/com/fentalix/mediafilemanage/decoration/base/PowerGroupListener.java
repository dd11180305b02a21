/*
 * Extends GroupListener so it also supplies the header View for a position.
 */
package com.fentalix.mediafilemanage.decoration.base;

import android.view.View;

public interface PowerGroupListener extends GroupListener{
    View getGroupView(int adapterPos);
}
