package biz.renvania.ffplayerlibx;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;

/**
 * A timed part of a project: it has a time range, follows the play time and can be moved, split,
 * cloned and released.
 */
public interface PartX extends CloneableSplittable {

    void setStartTime(long startTime);

    void setEndTime(long endTime);

    void updatePlayTime(PlayTime playTime);

    @Override
    PartX splitByTime(long time);

    @Override
    PartX clone();

    void release();
}
