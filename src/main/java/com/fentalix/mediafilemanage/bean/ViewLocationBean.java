package com.fentalix.mediafilemanage.bean;

/**
 * Where a grid cell's icon sits on screen (window coordinates) and which adapter position it
 * shows. The preview zooms in from and back to this place; it travels as JSON through the prefs.
 */
public class ViewLocationBean {
    private int x;
    private int y;
    private int position;

    public ViewLocationBean(int x, int y, int position) {
        this.x = x;
        this.y = y;
        this.position = position;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPosition() {
        return position;
    }
}
