/*
 * Receives a group-header click as an adapter position and a view id.
 */
package com.fentalix.mediafilemanage.decoration.base;

public interface OnGroupClickListener {
    void onClick(int adapterPos, int id);
}
