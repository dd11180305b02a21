/*
 * Abstract Dialog base whose class holds one static list of file paths shared by every instance;
 * deleteTempFiles removes each listed file that exists, skipping null entries.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.app.Dialog;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TempFileDialog extends Dialog {

    private static List tempFiles = new ArrayList();

    public static void deleteTempFiles() {
        // 删除临时文件。
        if (tempFiles != null) {

            // Paths stay in the list after deletion, so a later call finds those files gone
            // through exists and skips them.
            for (Iterator it = tempFiles.iterator(); it.hasNext(); ) {
                String nextFileName = (String) it.next();
                if (nextFileName != null) {
                    File nextFile = new File(nextFileName);
                    if (nextFile.exists()) {
                        nextFile.delete();
                    }
                }
            }
        }
    }

    protected TempFileDialog(Context context) {
        super(context);
    }
}
