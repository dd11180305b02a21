package transition;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * The transition Glide plays when a loaded image replaces its placeholder: a cross fade.
 */
public class TransitionFactory {

    public static DrawableTransitionOptions create() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
