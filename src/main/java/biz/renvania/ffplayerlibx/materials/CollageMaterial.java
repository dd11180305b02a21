package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;

/**
 * A kind of material that visitors can tell apart (MaterialVisitorAdapter.onCollageMaterial); no
 * material of this kind is made yet.
 */
public abstract class CollageMaterial extends BaseMaterial {
}
