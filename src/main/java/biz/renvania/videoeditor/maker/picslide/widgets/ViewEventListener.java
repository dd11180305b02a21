/*
 * Empty listener interface, the parameter type of VideoOperateView.setEventListener.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

public interface ViewEventListener {
}
