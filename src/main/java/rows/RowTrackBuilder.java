package rows;

import java.util.ArrayList;
import java.util.List;

import tracks.TrackItem;

/**
 * A row band whose overlapping tracks stack on sub-rows: each track takes the first sub-row whose
 * last track ends before it starts. Collapsed, all tracks share one sub-row.
 */
public class RowTrackBuilder extends TrackBuilder {

    private final List<Float> rowEnds = new ArrayList<>();

    public RowTrackBuilder(List tracks) {
        super(tracks);
    }

    @Override
    protected int getRowCount() {
        if (!expanded) {
            return super.getRowCount();
        }
        return packRows(false);
    }

    @Override
    public void refresh() {
        if (!expanded) {
            super.refresh();
            return;
        }
        packRows(true);
        if (next != null) {
            next.setTop(top + getHeight());
        }
    }

    private int packRows(boolean place) {
        rowEnds.clear();
        for (Object o : new ArrayList(tracks)) {
            TrackItem t = (TrackItem) o;
            int row = 0;
            while (row < rowEnds.size() && rowEnds.get(row) > t.getLeft()) {
                row++;
            }
            if (row == rowEnds.size()) {
                rowEnds.add(t.getRight());
            } else {
                rowEnds.set(row, t.getRight());
            }
            if (place) {
                t.setTop(top + row * rowHeight);
                t.setHeight(rowHeight);
            }
        }
        return rowEnds.size();
    }
}
