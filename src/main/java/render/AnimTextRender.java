package render;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;
import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.DefaultAnimText;

/**
 * Draws a text with one of the text animations; a new one shows its text without animation.
 * Part of the app's own canvas drawing, kept to what the model calls.
 */
public class AnimTextRender extends TextRender {

    private AnimText animText = new DefaultAnimText();

    public AnimTextRender(TextMaterial material) {
        super(material);
    }

    @Override
    public AnimTextRender cloneFor(TextMaterial material) {
        AnimTextRender render = new AnimTextRender(material);
        render.setAnimClass(animText.getClass());
        return render;
    }

    @Override
    public void fillMemento(TextMaterialMeo meo) {
        meo.setAnimClass(animText.getClass());
    }

    /** A memento saved before texts kept their animation has none: the current one stays. */
    @Override
    public void applyMemento(TextMaterialMeo meo) {
        if (meo.getAnimClass() != null) {
            setAnimClass(meo.getAnimClass());
            setDuration(material.getDuration());
        }
    }

    public AnimText getAnimText() {
        return animText;
    }

    /** Plays the text with a new animation of the class. */
    public void setAnimClass(Class<? extends AnimText> animClass) {
        try {
            animText = animClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(animClass.getName(), e);
        }
    }

    public void setDuration(long duration) {
        animText.setDuration(duration);
    }
}
