package mobi.alriro.lib.instatextview.resource;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * An image that fills the letters of a text.
 */
public class TextureRes extends WBImageRes {
}
