package biz.renvania.ffplayerlibx;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.graphics.utils.RectShape;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * A project: the root of the material tree, the frame's aspect ratio, and the events that tell
 * the views and the drafts what happened.
 */
public class ProjectX implements ObjectOriginator {

    /**
     * What happened to a project. An event can carry a tag, one slot shared by all events under
     * several names: a tag set on MATERIAL_CHANGE is what the SAVE_TO_DRAFT that follows it
     * carries, and it is used up once that MATERIAL_CHANGE has been told.
     */
    public enum ProjectEvent {
        MATERIAL_CHANGE,
        REQUEST_RENDER,
        SAVE_TO_DRAFT,
        RESOURCE_DESTROYED,
        START_RESTORE_FROM_MEMENTO,
        FINISH_RESTORE_FROM_MEMENTO,
        ASPECT_RATIO_CHANGE;

        private static volatile String tag;

        public ProjectEvent setTag(String tag) {
            ProjectEvent.tag = tag;
            return this;
        }

        public ProjectEvent setExtra(String tag) {
            return setTag(tag);
        }

        public ProjectEvent withTag(String tag) {
            return setTag(tag);
        }

        public ProjectEvent setOption(String tag) {
            return setTag(tag);
        }

        public ProjectEvent create(String tag) {
            return setTag(tag);
        }

        public String getTag() {
            return tag;
        }

        public String getOption() {
            return getTag();
        }

        public void clearTag() {
            tag = null;
        }

        public void clearOption() {
            clearTag();
        }
    }

    public interface ProjectEventListener {
        void onUpdate(ProjectX project, ProjectEvent event);
    }

    protected RootMaterial rootMaterial;

    protected final List<ProjectEventListener> listeners = new ArrayList<>();

    private float aspectRatio = 1f;

    private final long originatorMark = hashCode();

    public ProjectX() {
        rootMaterial = new RootMaterial();
    }

    public RootMaterial getRootMaterial() {
        return rootMaterial;
    }

    public void addProjectEventListener(ProjectEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void delProjectEventListener(ProjectEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Tells every listener. A MATERIAL_CHANGE is followed by a SAVE_TO_DRAFT, so each change of
     * the material tree reaches the draft, except a change that brings back one of the draft's
     * own snapshots ("restore_from_draft"): saving it would drop the snapshots after it.
     */
    public void notifyProjectEvent(ProjectEvent event) {
        List<ProjectEventListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        // Read before the listeners are told: a listener may use the tag up on its own thread.
        String tag = event.getTag();
        for (ProjectEventListener listener : copy) {
            listener.onUpdate(this, event);
        }
        if (event == ProjectEvent.MATERIAL_CHANGE) {
            if (!"restore_from_draft".equals(tag)) {
                notifyProjectEvent(ProjectEvent.SAVE_TO_DRAFT);
            }
            event.clearTag();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets the frame's width to height ratio. The root's shape takes it, its longer side
     * {@link Shape#INTERIOR_BASE} long.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        PointF size = Shape.calculateInteriorSize(aspectRatio, 1f);
        rootMaterial.setShape(new RectShape(size.x, size.y));
        notifyProjectEvent(ProjectEvent.ASPECT_RATIO_CHANGE);
    }

    /** The project's own memento; subclasses return theirs with their fields filled in. */
    public ProjectXMeo onCreateMemento() {
        return new ProjectXMeo();
    }

    public void onRestoreFromMemento(ProjectXMeo meo) {
    }

    @Override
    public ProjectXMeo createMemento() {
        ProjectXMeo meo = onCreateMemento();
        meo.setOriginatorMark(originatorMark);
        meo.setAspectRatio(aspectRatio);
        meo.setRootMaterialMeo(rootMaterial.createMemento());
        return meo;
    }

    /**
     * Brings the material tree and the aspect ratio back to the memento's, between a
     * START_RESTORE_FROM_MEMENTO and a FINISH_RESTORE_FROM_MEMENTO.
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof ProjectXMeo)) {
            return;
        }
        ProjectXMeo meo = (ProjectXMeo) memento;
        notifyProjectEvent(ProjectEvent.START_RESTORE_FROM_MEMENTO);
        aspectRatio = meo.getAspectRatio();
        if (meo.getRootMaterialMeo() != null) {
            rootMaterial.restoreFromMemento(meo.getRootMaterialMeo());
        }
        onRestoreFromMemento(meo);
        notifyProjectEvent(ProjectEvent.FINISH_RESTORE_FROM_MEMENTO);
        notifyProjectEvent(ProjectEvent.ASPECT_RATIO_CHANGE);
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    protected void onDestroy() {
    }

    /** Releases the material tree and tells the listeners with RESOURCE_DESTROYED. */
    public void destroy() {
        onDestroy();
        rootMaterial.release();
        notifyProjectEvent(ProjectEvent.RESOURCE_DESTROYED);
    }
}
