// Stand-in for the player's mirrorable frame source (source.TextureFlipPart), which is not served:
// a source whose texture can be mirrored and flipped. Nothing here implements it.
package source;

public interface TextureFlipPart {

    void setMirror(boolean mirror);

    void setFlip(boolean flip);

    void applyFlip();
}
