package biz.renvania.videoeditor.maker.picslide.widgets;

/**
 * One row of a PopupListWindow: the action it stands for, its icon and its label.
 */
public class OptionItem {

    private final int type;
    private final int iconRes;
    private final String text;

    public OptionItem(int type, int iconRes, String text) {
        this.type = type;
        this.iconRes = iconRes;
        this.text = text;
    }

    /** The action this row stands for. */
    public int getType() {
        return type;
    }

    public int getId() {
        return getType();
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }
}
