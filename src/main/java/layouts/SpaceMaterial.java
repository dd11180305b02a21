package layouts;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;

/**
 * A kind of material that visitors can tell apart (MaterialVisitorAdapter.onSpaceMaterial); no
 * material of this kind is made yet.
 */
public abstract class SpaceMaterial extends BaseMaterial {
}
