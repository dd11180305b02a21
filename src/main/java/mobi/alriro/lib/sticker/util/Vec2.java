package mobi.alriro.lib.sticker.util;

/**
 * The name TouchStickerView uses for the sticker vector; it is Vector2D.
 */
public class Vec2 extends Vector2D {

    public Vec2(float x, float y) {
        super(x, y);
    }
}
