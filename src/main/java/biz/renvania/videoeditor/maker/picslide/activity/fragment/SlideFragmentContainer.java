/*
 * Abstract class with an empty body, so subclasses inherit nothing from it.
 */
package biz.renvania.videoeditor.maker.picslide.activity.fragment;

public abstract class SlideFragmentContainer {
}
