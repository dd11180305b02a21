// Stand-in for the renderer's project listener (biz.renvania.ffplayerlibx.view.ProjectEventListener),
// which is not served. Bound to a preview stand-in, it refreshes it when the project changes.
package biz.renvania.ffplayerlibx.view;

import biz.renvania.ffplayerlibx.ProjectX;

public class ProjectEventListener implements ProjectX.ProjectEventListener {

    private MaterialPlayView playView;

    void attach(MaterialPlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {
        if (playView == null) {
            return;
        }
        if (event == ProjectX.ProjectEvent.MATERIAL_CHANGE || event == ProjectX.ProjectEvent.REQUEST_RENDER
                || event == ProjectX.ProjectEvent.FINISH_RESTORE_FROM_MEMENTO) {
            playView.refresh();
        }
    }
}
