/*
 * Keeps a group's two ordered part lists, children and materials, with the same rules for adding,
 * deleting and looking up in both. Every add goes through insert, which checks the index and every
 * part before it changes the list, then attaches each part; only then does the public method
 * report the count change. Deletes remove the part, detach it and report. Index lookups return
 * null instead of throwing when the index is out of range. Both lists are copy-on-write, so a loop
 * over a list sees a snapshot even if parts are added or removed during it.
 */
package biz.renvania.ffplayerlibx.materials.base;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A material that holds two ordered lists of parts: its children (the parts it is made of) and its
 * materials (the effects laid over it). A part added to either list gets this group as parent and
 * itself as node face; a part taken out loses its parent.
 */
public abstract class MaterialGroup extends MaterialPart {

    protected List<MaterialPart> children = new CopyOnWriteArrayList<>();

    protected List<MaterialPart> materials = new CopyOnWriteArrayList<>();

    /**
     * idx may equal the size, which appends. With size 3, idx 3 appends and idx 4 fails. A null
     * array, a bad index or any null element rejects the whole call before the list changes, so no
     * call inserts only some of its parts.
     */
    private boolean insert(List<MaterialPart> list, int idx, MaterialPart[] parts) {
        if (parts == null || idx < 0 || idx > list.size()) {
            return false;
        }
        for (MaterialPart part : parts) {
            if (part == null) {
                return false;
            }
        }
        // Inserts all the parts in one step, keeping their array order from idx on.
        list.addAll(idx, Arrays.asList(parts));
        for (MaterialPart part : parts) {
            attach(part);
        }
        return true;
    }

    /**
     * Makes this group the part's parent and the part its own node face.
     */
    protected void attach(MaterialPart part) {
        part.setParent(this);
        part.setNodeFace(part);
    }

    protected void detach(MaterialPart part) {
        // Clears only the parent; the node face stays as attach set it.
        part.setParent(null);
    }

    private static MaterialPart at(List<MaterialPart> list, int idx) {
        // Gives null for any index outside 0 to size - 1, for example -1 or size.
        return idx >= 0 && idx < list.size() ? list.get(idx) : null;
    }

    @Override
    public boolean addChild(MaterialPart child) {
        return addChild(children.size(), child);
    }

    @Override
    public boolean addChild(MaterialPart... child) {
        return addChild(children.size(), child);
    }

    @Override
    public boolean addChild(int idx, MaterialPart child) {
        // Wraps the single part in an array, so single and varargs adds share one path; a null
        // part then fails the check in insert.
        return addChild(idx, new MaterialPart[]{child});
    }

    @Override
    public boolean addChild(int idx, MaterialPart... child) {
        if (!insert(children, idx, child)) {
            return false;
        }
        // Reported only after a successful insert; a rejected add changes nothing and reports
        // nothing.
        notifyUpdateChildCount();
        return true;
    }

    @Override
    public MaterialPart delChild(int idx) {
        MaterialPart child = at(children, idx);
        // Goes through delChild(MaterialPart), so the detach and the report happen in one place.
        if (child != null && delChild(child)) {
            return child;
        }
        return null;
    }

    @Override
    public boolean delChild(MaterialPart child) {
        // A part that is not in the list gives false, and nothing is detached or reported.
        if (!children.remove(child)) {
            return false;
        }
        detach(child);
        notifyUpdateChildCount();
        return true;
    }

    @Override
    public MaterialPart getChild(int idx) {
        return at(children, idx);
    }

    @Override
    public int getIndexOfChild(MaterialPart child) {
        return children.indexOf(child);
    }

    @Override
    public int getChildSize() {
        return children.size();
    }

    @Override
    public boolean addMaterial(MaterialPart material) {
        return addMaterial(materials.size(), material);
    }

    @Override
    public boolean addMaterial(MaterialPart... material) {
        return addMaterial(materials.size(), material);
    }

    @Override
    public boolean addMaterial(int idx, MaterialPart material) {
        return addMaterial(idx, new MaterialPart[]{material});
    }

    @Override
    public boolean addMaterial(int idx, MaterialPart... material) {
        // Same rules as the child adds, but reports a material count change instead.
        if (!insert(materials, idx, material)) {
            return false;
        }
        notifyUpdateMaterialCount();
        return true;
    }

    @Override
    public MaterialPart delMaterial(int idx) {
        MaterialPart material = at(materials, idx);
        if (material != null && delMaterial(material)) {
            return material;
        }
        return null;
    }

    @Override
    public boolean delMaterial(MaterialPart material) {
        if (!materials.remove(material)) {
            return false;
        }
        // Like delChild: the part is detached only once it has really been removed.
        detach(material);
        notifyUpdateMaterialCount();
        return true;
    }

    @Override
    public MaterialPart getMaterial(int idx) {
        return at(materials, idx);
    }

    @Override
    public int getIndexOfMaterial(MaterialPart material) {
        return materials.indexOf(material);
    }

    @Override
    public int getMaterialSize() {
        return materials.size();
    }
}
