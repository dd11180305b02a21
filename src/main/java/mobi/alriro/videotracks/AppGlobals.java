package mobi.alriro.videotracks;

import android.content.Context;
import android.graphics.Typeface;

// 这里仅定义了一些可以传递进来的变量
public abstract class AppGlobals {
    //全局上下文
    public static Context appContext;
    //字体
    public static Typeface typeface;
}
