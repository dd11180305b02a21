package biz.renvania.ffplayerlibx;

/**
 * A play time that stands on another one, its source. The clock type and the player state are the
 * source's; subclasses decide what time the source maps to.
 */
public abstract class TimeWarp extends PlayTime {

    private PlayTime source;

    public void setPlayTime(PlayTime source) {
        this.source = source;
    }

    protected PlayTime getSource() {
        return source;
    }

    @Override
    public PlayTimeType getType() {
        return source != null ? source.getType() : super.getType();
    }

    @Override
    public boolean isPlaying() {
        return source != null ? source.isPlaying() : super.isPlaying();
    }

    @Override
    public boolean isExporting() {
        return source != null ? source.isExporting() : super.isExporting();
    }

    @Override
    public boolean isVisible() {
        return source != null ? source.isVisible() : super.isVisible();
    }

    @Override
    public boolean isCropRequired() {
        return source != null ? source.isCropRequired() : super.isCropRequired();
    }
}
