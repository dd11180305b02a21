/*
 * Holds a mask brush's settings and, for every type except MASK, an infinite FilterMaterial whose
 * filter type follows the brush type. Changing the type rebuilds that material; draw initializes
 * the shader filter for it, pushes pixel size and blur radius into the matching filters, including
 * those inside a filter group, and hands drawing to the material. The settings are copied by clone
 * and round-trip through a memento.
 */
package biz.renvania.ffplayerlibx.materials.decors.maskstyles;

import java.util.List;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskBrushMeo;

import render.FilterRenderer;
import render.ShaderParams;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;

public class MaskBrush implements ObjectOriginator {

    private BrushType brushType = BrushType.MASK;

    private float blurRadius = 6f;
    private float pixelSize = 0.03f;
    private float zoomSize = -1f;
    private boolean reverse;

    /**
     * Null while the type is MASK; draw reads it without a check, so draw is for the other brush
     * types.
     */
    private FilterMaterial filterMaterial;

    public enum BrushType {
        MASK, BLUR, MOSAIC, B_W, ZOOM, BLOOD, COLOR_OVERLAY,HUE_EXCLUDE
    }

    public MaskBrush() {
        // Builds the filter material for the default type, which for MASK leaves it null.
        setBrushType(brushType);
    }

    /**
     * Each call creates a new material in place of the previous one; ZOOM and BLOOD get a material
     * with no filter type set.
     */
    private void updateFilter() {
        if (brushType == BrushType.MASK) {
            filterMaterial=null;
            return;
        }
        filterMaterial = new FilterMaterial();
        filterMaterial.setInfinite(true);
        switch (brushType) {
            case MASK:
                break;
            case BLUR:
                //滤镜素材
                filterMaterial.setFilterType(GPUFilterType.GAUSSIAN_BLUR);
                break;
            case MOSAIC:
                filterMaterial.setFilterType(GPUFilterType.PIXELATION);
                break;
            case B_W:
                filterMaterial.setFilterType(GPUFilterType.MASK_FADE);
                break;
            case ZOOM:
                break;
            case BLOOD:
                break;
            case COLOR_OVERLAY:
                filterMaterial.setFilterType(GPUFilterType.VIDEO_DUOTONE);
                break;
            case HUE_EXCLUDE:
                // 滤镜素材
                filterMaterial.setFilterType(GPUFilterType.HUE_SATURATION);
                break;
        }
    }

    public boolean isReverse() {
        return reverse;
    }

    @Override
    public MaskBrush clone() {
        // The constructor first builds the MASK state; setBrushType then rebuilds the filter
        // material for the copied type.
        MaskBrush maskBrush = new MaskBrush();
        maskBrush.setBlurRadius(blurRadius);
        maskBrush.setPixelSize(pixelSize);
        maskBrush.setBrushType(brushType);
        maskBrush.setZoomSize(zoomSize);
        maskBrush.setReverse(reverse);
        return maskBrush;
    }

    @Override
    public MaskBrushMeo createMemento() {
        MaskBrushMeo maskBrushMeo = new MaskBrushMeo();
        maskBrushMeo.setBlurRadius(blurRadius);
        maskBrushMeo.setPixelSize(pixelSize);
        maskBrushMeo.setZoomSize(zoomSize);
        maskBrushMeo.setBrushType(brushType);
        maskBrushMeo.setReverse(reverse);
        return maskBrushMeo;
    }

    public void draw(FilterRenderer renderer, ShaderParams params) {
        // When the filter material carries a media part, its file path is passed along with the
        // filter type.
        MediaPart mediaPart = filterMaterial.getMediaPart();
        if (mediaPart != null) {
            params.initFilterWithPath(filterMaterial.getFilterType(), mediaPart.getMediaPath().getPath());
        } else {
            params.initFilter(filterMaterial.getFilterType());
        }
        GPUImageFilter filter = params.getFilter();
        // pixelSize is the pixel's fraction of the width, 0.03 by default, applied both to a lone
        // pixelation filter and to any inside a group.
        if (filter instanceof GPUImagePixelationFilter) {
            ((GPUImagePixelationFilter) filter).setFractionalWidthOfPixel(pixelSize);
        }

        if (filter instanceof GPUImageFilterGroup) {
            List<GPUImageFilter> mergedFilters = ((GPUImageFilterGroup) filter).getFilters();
            // Only the first box blur in a group gets 2 extra: a radius of 6 gives 8 to the first
            // and 6 to the rest, while 0 gives 0 to all.
            boolean isOneBlur = false;
            for (GPUImageFilter filter1 : mergedFilters) {
                if (filter1 instanceof GPUImageBoxBlurFilter) {
                    GPUImageBoxBlurFilter boxBlurFilter = ((GPUImageBoxBlurFilter) filter1);
                    if (!isOneBlur) {
                        if (blurRadius != 0) {
                            boxBlurFilter.setBlurSize(blurRadius + 2f);
                        } else {
                            boxBlurFilter.setBlurSize(0f);
                        }
                        isOneBlur = true;
                    } else {
                        boxBlurFilter.setBlurSize(blurRadius);
                    }
                }

                if (filter1 instanceof GPUImagePixelationFilter) {
                    ((GPUImagePixelationFilter) filter1).setFractionalWidthOfPixel(pixelSize);
                }
            }
        }
        filterMaterial.drawFilter(renderer, params);
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public BrushType getBrushType() {
        return brushType;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public float getZoomSize() {
        return zoomSize;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBrushType(BrushType brushType) {
        // Null falls back to MASK, and the filter material is rebuilt on every call, even when the
        // type is unchanged.
        this.brushType = brushType;
        if (brushType == null) {
            this.brushType = BrushType.MASK;
        }
        updateFilter();
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof MaskBrushMeo)) {
            return;
        }
        MaskBrushMeo brushMeo = (MaskBrushMeo) memento;
        this.blurRadius = brushMeo.getBlurRadius();
        this.pixelSize = brushMeo.getPixelSize();
        this.zoomSize = brushMeo.getZoomSize();
        this.reverse = brushMeo.isReverse();
        // The type comes last, so the filter material is rebuilt for the restored type, with null
        // becoming MASK.
        this.setBrushType(brushMeo.getBrushType());
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }
}
