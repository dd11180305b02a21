package mobi.alriro.lib.resource.buy;

/**
 * The purchase state of a paid material, shared by every resource sold under its buy name.
 * Materials start locked; a locked material is used only after a reward.
 */
public class BuyMaterial {

    private final boolean look = true;

    BuyMaterial() {
    }

    /**
     * True while the material is locked.
     */
    public boolean isLook() {
        return look;
    }
}
