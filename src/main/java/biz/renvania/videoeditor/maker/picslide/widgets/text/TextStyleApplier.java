package biz.renvania.videoeditor.maker.picslide.widgets.text;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;

/**
 * "Apply to all" of the text toolbar: the host's TextOperateView.OnKeyClickListener hands the
 * selected text here, and its style goes to every other text of the project (the texts are the
 * root's children whose main material is a TextMaterial). The style is what the colour, font and
 * spacing panels edit; the words, size, times and place of each text stay its own.
 */
public class TextStyleApplier {

    /**
     * Copies the style, then asks for a render and saves the project to the draft. Returns how
     * many texts were changed.
     */
    public static int applyToAll(MyProjectX project, TextMaterial source) {
        int count = 0;
        MaterialPart root = project.getRootMaterial();
        for (int i = 0; i < root.getChildSize(); i++) {
            MaterialPart main = root.getChild(i).getMainMaterial();
            if (main instanceof TextMaterial && main != source) {
                copyStyle(source, (TextMaterial) main);
                count++;
            }
        }
        if (count > 0) {
            project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }
        return count;
    }

    private static void copyStyle(TextMaterial from, TextMaterial to) {
        to.setTextColor(from.getTextColor());
        to.setTextAlpha(from.getTextAlpha());
        to.setFont(from.getTypeface(), from.getFontName());
        to.setHasBorder(from.hasBorder());
        to.setBorderColor(from.getBorderColor());
        to.setBorderWidth(from.getBorderWidth());
        to.setBorderAlpha(from.getBorderAlpha());
        to.setShadowAlign(from.getShadowAlign());
        to.setShadowColor(from.getShadowColor());
        to.setDxShadow(from.getDxShadow());
        to.setDyShadow(from.getDyShadow());
        to.setRadiusShadow(from.getRadiusShadow());
        to.setUseBackground(from.isUseBackground());
        to.setBgColor(from.getBgColor());
        to.setBgAlpha(from.getBgAlpha());
        to.setBgRound(from.getBgRound());
        to.setTextSpaceOffset(from.getTextSpaceOffset());
        to.setLineSpaceOffset(from.getLineSpaceOffset());
        to.setAlign(from.getTextAlign());
        to.setHorTextGravity(from.getHorTextGravity());
        to.setVerTextGravity(from.getVerTextGravity());
        to.refreshTextRender();
    }
}
