/*
 * Maps an adapter position to the name of its group.
 */
package com.fentalix.mediafilemanage.decoration.base;

public interface GroupListener {
    //通过position拿到相应的Group名称
    String getGroupName(int pos);
}
