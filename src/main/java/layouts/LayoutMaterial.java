package layouts;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;

/**
 * A kind of material that visitors can tell apart (MaterialVisitorAdapter.onLayoutMaterial); no
 * material of this kind is made yet.
 */
public abstract class LayoutMaterial extends BaseMaterial {
}
