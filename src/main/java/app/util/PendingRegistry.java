/*
 * A single static, mutable list shared by all callers in the process.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public abstract class PendingRegistry {
    public static List items = new ArrayList();
}
