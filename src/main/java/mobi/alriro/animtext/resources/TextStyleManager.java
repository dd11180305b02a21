package mobi.alriro.animtext.resources;

import mobi.alriro.lib.resource.manager.WBManager;

/**
 * A catalogue of TextStyleRes presets; the style list shows its entries by index.
 */
public abstract class TextStyleManager implements WBManager {
}
