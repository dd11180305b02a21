/*
 * Gives a play-time part whose duration is the source time's duration passed through a TimeMapper,
 * for example a mapper that halves 4000 gives 2000. It falls back to the base duration when there
 * is no source time or no mapper, and a source duration of -1 passes through unmapped.
 */
package biz.renvania.ffplayerlibx;

/**
 * 通过TimeMapper对源时间重新映射
 */
public class TimeWarpPart extends PlayTimePart {

    private TimeMapper mapper;

    public TimeWarpPart(TimeMapper mapper) {
        super();
        this.mapper = mapper;
    }

    @Override
    public synchronized long getDuration() {
        PlayTime parent = getSourceTime();//素材的原始时间。
        if(parent == null){
            return super.getDuration();
        }
        if(parent.getDuration() == -1 ){
            return -1;
        }

        TimeMapper timeMapper = this.mapper;
        if(timeMapper == null){
            return super.getDuration();
        }
        return timeMapper.map(parent.getDuration());
    }

    public interface TimeMapper {
        long map(long oldTime);
    }

    @Override
    public synchronized PlayTime getPartAt(long frameTime) {
        // Any frame time resolves to this same part, so lookups never descend further.
        return this;
    }

    @Override
    public TimeWarpPart clone(){
        TimeWarpPart part;
        // The clone shares the same mapper instance and source time rather than copying them.
        part = new TimeWarpPart(this.mapper);
        PlayTime parent = getSourceTime();
        part.setSourceTime(parent);
        return part;
    }
}
