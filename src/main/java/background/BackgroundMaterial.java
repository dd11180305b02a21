package background;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;

/**
 * A kind of material that fills the frame behind the video; overlays never follow it. No material
 * of this kind is made yet.
 */
public abstract class BackgroundMaterial extends BaseMaterial {
}
