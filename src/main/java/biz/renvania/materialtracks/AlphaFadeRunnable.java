/*
 * Cross-fades the owner's slider and cover painters against its anim controller, one frame per
 * run. Each run takes the time since startTime, eases it through owner.easeOutCubic into a value
 * from 0 to 255, and applies it. When owner.animateAdjust is set, the painters fade out and the
 * controller fades in; otherwise the direction is reversed. The runnable re-posts itself through
 * owner.postFrame until the duration has passed.
 */
package biz.renvania.materialtracks;

class AlphaFadeRunnable implements Runnable {
    final long duration;
    final long startTime;
    final MultipleTracksView owner;

    AlphaFadeRunnable(MultipleTracksView owner, long duration, long startTime) {
        this.owner = owner;
        this.duration = duration;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        // Elapsed time is capped at duration, so a late frame cannot overshoot; with duration 300
        // and 350 ms elapsed, playTime is 300.
        long playTime = Math.min(duration, currentTime - startTime);
        double v = this.owner.easeOutCubic(playTime, 0, 255, duration);
        if (this.owner.animateAdjust) {
            if (this.owner.sliderPainter != null) {
                this.owner.sliderPainter.setAlpha(((int) (255 - v)));
            }

            if (this.owner.coverPainter != null) {
                this.owner.coverPainter.setAlpha(((int) (255 - v)));
            }
            this.owner.animController.setAlpha(((int) v));
        } else {
            if (this.owner.sliderPainter != null) {
                this.owner.sliderPainter.setAlpha(((int) v));
            }

            if (this.owner.coverPainter != null) {
                this.owner.coverPainter.setAlpha(((int) v));
            }

            this.owner.animController.setAlpha(((int) (255 - v)));
        }
        // On the last frame the exact end alphas of 0 and 255 overwrite the values just set,
        // rather than relying on the int cast of the eased value.
        if (playTime < duration)
            this.owner.postFrame(this);
        else {
            if (this.owner.animateAdjust) {
                if (this.owner.sliderPainter != null) {
                    this.owner.sliderPainter.setAlpha((0));
                }

                if (this.owner.coverPainter != null) {
                    this.owner.coverPainter.setAlpha((0));
                }
                this.owner.animController.setAlpha(255);
            } else {
                if (this.owner.sliderPainter != null) {
                    this.owner.sliderPainter.setAlpha((255));
                }

                if (this.owner.coverPainter != null) {
                    this.owner.coverPainter.setAlpha((255));
                }
                this.owner.animController.setAlpha(0);
                // Only the reversed fade hides the controller at the end; in the animateAdjust
                // case it stays visible at full alpha.
                this.owner.animController.setVisible(false);
            }

        }
    }
}
