/*
 * A row of six ratio choices (keep, 1:1, 4:5, 16:9, 9:16 and 4:3) that sets the project's aspect
 * ratio and saves a draft. The lists of tabs, icons and labels are filled in the same order, so
 * one index names the same choice in all three and in selectRatio. On creation, the project's
 * current ratio decides which choice is highlighted. Each tap writes a new ratio, highlights it
 * and notifies the project to save to draft.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.EventManager;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.giphy.R;

import java.util.ArrayList;
import java.util.List;

public class RatioView extends FrameLayout implements View.OnClickListener {

    private MyProjectX project;
    /**
     * The tab, icon and label lists share indices 0 to 5, in the order the views are added below.
     */
    private List tabViews;
    private List ratioIcons;
    private List ratioLabels;
    private int selectedRatio;
    private Handler handler = new Handler();

    public RatioView(Context context, MyProjectX project) {
        super(context);
        this.project = project;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_ratio, this, true);

        tabViews = new ArrayList();
        tabViews.add(findViewById(R.id.tab_keep));
        tabViews.add(findViewById(R.id.tab_range1x1));
        tabViews.add(findViewById(R.id.tab_range4x5));
        tabViews.add(findViewById(R.id.tab_range16x9));
        tabViews.add(findViewById(R.id.tab_range9x16));
        tabViews.add(findViewById(R.id.tab_range4x3));

        // Every tab uses this view's onClick, which tells them apart by view id.
        for (int i = 0; i < tabViews.size(); i++) {
            ((View) tabViews.get(i)).setOnClickListener(this);
        }

        ratioIcons = new ArrayList();
        ratioIcons.add((ImageView) findViewById(R.id.icon_keep));
        ratioIcons.add((ImageView) findViewById(R.id.icon_range1x1));
        ratioIcons.add((ImageView) findViewById(R.id.icon_range4x5));
        ratioIcons.add((ImageView) findViewById(R.id.icon_range16x9));
        ratioIcons.add((ImageView) findViewById(R.id.icon_range9x16));
        ratioIcons.add((ImageView) findViewById(R.id.icon_range4x3));

        ratioLabels = new ArrayList();
        ratioLabels.add((TextView) findViewById(R.id.label_keep));
        ratioLabels.add((TextView) findViewById(R.id.label_range1x1));
        ratioLabels.add((TextView) findViewById(R.id.label_range4x5));
        ratioLabels.add((TextView) findViewById(R.id.label_range16x9));
        ratioLabels.add((TextView) findViewById(R.id.label_range9x16));
        ratioLabels.add((TextView) findViewById(R.id.label_range4x3));

        for (int i = 0; i < ratioLabels.size(); i++) {
            ((TextView)ratioLabels.get(i)).setTypeface(PicSlideApplication.TextFont);
        }

        // Exact float matches against the constants that onClick writes map a stored ratio back to
        // its choice. Any other value falls back to index 0. A kept ratio that equals a preset
        // comes back as that preset: a 1200 by 900 clip gives 1.3333334 and is highlighted as 4:3.
        float aspectRatio = project.getAspectRatio();
        if (aspectRatio == 1.0f) {
            selectRatio(1);
        } else if (aspectRatio == 0.8f) {
            selectRatio(2);
        } else if (aspectRatio == 1.7777778f) {
            selectRatio(3);
        } else if (aspectRatio == 0.5625f) {
            selectRatio(4);
        } else if (aspectRatio == 1.3333334f) {
            selectRatio(5);
        } else {
            selectRatio(0);
        }
    }

    /**
     * Records the index and recolors every choice: the chosen one gets the highlight color and the
     * checked icon, the rest get grey and the plain icon. An index outside 0 to 5 leaves every
     * choice unhighlighted.
     */
    private void selectRatio(int ratioIndex) {
        selectedRatio = ratioIndex;
        for (int i = 0; i < ratioIcons.size(); i++) {
            if (ratioIndex == i) {
                ((TextView) ratioLabels.get(ratioIndex)).setTextColor(Color.parseColor("#10FFE7"));
                ((ImageView) ratioIcons.get(ratioIndex)).setImageResource(R.drawable.icon_range_checked);
            } else {
                ((TextView) ratioLabels.get(i)).setTextColor(Color.parseColor("#8F8F8F"));
                ((ImageView) ratioIcons.get(i)).setImageResource(R.drawable.icon_range);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Set on every tap, before the choice is known, including taps that end in the default
        // branch.
        EventManager.getInstance().reported = true;
        switch (v.getId()) {
            case R.id.tab_keep:
                selectRatio(0);
                // The keep choice takes its ratio from the first clip in the video layer, as width
                // over height, so a 1080 by 1920 clip gives 0.5625. With no clip, the highlight
                // moves to keep but the project's ratio and draft are left unchanged.
                MaterialGroup videoLayer = project.getVideoLayer();
                if (videoLayer.getChildSize() > 0) {
                    MaterialPart child = videoLayer.getChild(0);
                    float cropWidth = child.getShapeWidth();
                    float cropHeight = child.getShapeHeight();
                    float ratio = cropWidth / cropHeight;
                    project.setAspectRatio(ratio);
                    project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                    return;
                }
                return;
            case R.id.tab_range1x1:
                // Each preset writes width over height for its label: 1.0, 0.8, 16/9 as 1.7777778,
                // 9/16 as 0.5625 and 4/3 as 1.3333334. These are the same constants initViews
                // compares against.
                project.setAspectRatio(1.0f);
                selectRatio(1);
                project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                return;
            case R.id.tab_range4x5:
                project.setAspectRatio(0.8f);
                selectRatio(2);
                project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                return;
            case R.id.tab_range16x9:
                project.setAspectRatio(1.7777778f);
                selectRatio(3);
                project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                return;
            case R.id.tab_range9x16:
                project.setAspectRatio(0.5625f);
                selectRatio(4);
                project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                return;
            case R.id.tab_range4x3:
                project.setAspectRatio(1.3333334f);
                selectRatio(5);
                project.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                return;
            default:
                return;
        }
    }
}
