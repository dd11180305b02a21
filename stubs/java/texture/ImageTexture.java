// Stand-in for the GL renderer's still-image texture (texture.ImageTexture), which is not served.
// Nothing here makes one.
package texture;

public interface ImageTexture {
}
