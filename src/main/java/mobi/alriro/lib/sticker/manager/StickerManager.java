package mobi.alriro.lib.sticker.manager;

/**
 * A source of stickers that the sticker tracks search. WBManager extends it, so every resource
 * catalogue can join the shared sticker manager list.
 */
public interface StickerManager {
}
