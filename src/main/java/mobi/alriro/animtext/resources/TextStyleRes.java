package mobi.alriro.animtext.resources;

import mobi.alriro.lib.resource.WBRes;

/**
 * A preset look for a text, shown in the style list by its icon.
 */
public class TextStyleRes extends WBRes {
}
