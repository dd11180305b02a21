package mobi.alriro.lib.resource.buy;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one BuyMaterial per buy name, so every material bought under that name shares its
 * state.
 */
public class BuyMaterialManager {

    private static BuyMaterialManager manager;

    private final Map<String, BuyMaterial> materials = new HashMap<>();

    public static BuyMaterialManager getInstance() {
        if (manager == null) {
            manager = new BuyMaterialManager();
        }
        return manager;
    }

    /**
     * Returns the material of this buy name, creating it locked on first use.
     */
    public BuyMaterial createBuyMaterial(String name) {
        BuyMaterial material = materials.get(name);
        if (material == null) {
            material = new BuyMaterial();
            materials.put(name, material);
        }
        return material;
    }
}
