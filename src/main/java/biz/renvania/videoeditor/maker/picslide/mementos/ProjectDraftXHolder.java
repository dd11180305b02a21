/*
 * Holds the draft being edited in a static field and runs each save, replace, undo and redo on one
 * single-thread executor. These disk operations therefore run one at a time, in submission order,
 * off the caller's thread. Save and replace take a memento from ProjectX and hand it to the draft;
 * undo and redo load a memento from the draft and restore ProjectX from it. Listeners and the
 * runnable are called on the executor thread.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 项目草稿管理者
 *
 */
public class ProjectDraftXHolder {

    /*
     *当前草稿
     */
    private static ProjectDraftX projectDraftX;

    //任务线程池
    private static ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * @return 获取工程草稿
     */
    public static ProjectDraftX GetProjectDraft() {
        // Null until SetProjectDraft runs.
        return projectDraftX;
    }

    /**
     * 撤销恢复操作
     */
    public static void ReUndoOperation(ProjectX projectX, DraftOperateListener listener) {

        // The draft is captured when the call is made, so a later SetProjectDraft does not
        // redirect an already queued redo. The listener fires only when a memento was restored.
        ProjectDraftX draftX = projectDraftX;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (draftX != null) {
                    ProjectXMeo projectMomento = draftX.reUndoMemento();
                    if (projectMomento != null) {
                        projectX.restoreFromMemento(projectMomento);
                        if (listener != null) {
                            listener.draftOperateFinish();
                        }
                    }
                }
            }
        });
    }

    /**
     * 更换最新草稿备忘
     */
    public static void ReplaceLatestMemento(ProjectX projectX) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Here the draft is read when the task runs, so it follows whatever
                // SetProjectDraft set by then.
                ProjectDraftX draftX = projectDraftX;
                if (draftX != null && projectX != null) {
                    ProjectXMeo projectMomento;
                    // Locking projectX, then draftX, keeps other code synchronized on these
                    // objects out while the memento is created and stored. The draftX monitor is
                    // the same one ProjectDraftX's synchronized methods use.
                    synchronized (projectX) {
                        projectMomento = projectX.createMemento();
                    }
                    if (projectMomento != null) {
                        synchronized (draftX) {
                            draftX.replaceLatestMemento(projectMomento);
                        }
                    }
                }
            }
        });
    }

    /**
     * 更换最新草稿备忘(带保存)
     */
    public static void ReplaceLatestMemento(ProjectX projectX, Runnable runnable) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ProjectDraftX draftX = projectDraftX;
                if (draftX != null && projectX != null) {
                    // Unlike the other overload, createMemento runs without locking projectX.
                    ProjectXMeo projectXMeo = projectX.createMemento();
                    if (projectXMeo != null) {
                        draftX.replaceLatestMemento(projectXMeo);
                    }

                    // The runnable runs whenever the draft and project exist, even if no memento
                    // was created.
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        });
    }

    public static void SaveMementosToDraft(ProjectX projectX, DraftOperateListener listener) {
        executorService.execute(() -> {
            ProjectDraftX draftX = projectDraftX;
            if (draftX != null && projectX != null) {
                // A project without root material returns early and the listener is not called; a
                // missing draft or project still reaches the listener.
                if (projectX.getRootMaterial() == null) {
                    return;
                }

                synchronized (projectX) {
                    ProjectXMeo projectMomento = projectX.createMemento();
                    if (projectMomento != null) {
                        synchronized (draftX) {
                            draftX.pushMemento(projectMomento);
                        }
                    }
                }
            }

            if (listener != null) {
                listener.draftOperateFinish();
            }
        });
    }

    /**
     * 设置工程草稿
     *
     * @param draftX draftX
     */
    public static void SetProjectDraft(ProjectDraftX draftX) {
        // Only swaps the reference; tasks already queued by UndoOperation and ReUndoOperation keep
        // the draft they captured.
        projectDraftX = draftX;
    }

    /**
     * 撤销草稿操作
     */
    public static void UndoOperation(ProjectX projectX, DraftOperateListener listener) {
        // As with redo, the draft is captured now, and the listener fires only after a successful
        // restore.
        ProjectDraftX draftX = projectDraftX;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (draftX != null) {
                    ProjectXMeo projectMomento = draftX.undoMemento();
                    if (projectMomento != null) {
                        projectX.restoreFromMemento(projectMomento);
                        if (listener != null) {
                            listener.draftOperateFinish();
                        }
                    }
                }
            }
        });
    }

    /**
     * 草稿操作监听
     */
    public interface DraftOperateListener {
        void draftOperateFinish();
    }
}
