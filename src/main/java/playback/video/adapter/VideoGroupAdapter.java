/*
 * Feeds a grouped list in which each group is a header row showing its folder, followed by one row
 * per child showing its file and its last value with an "s" after it. Both kinds of row are plain
 * TextViews built in code by row() and differ only in text size and background, which is why the
 * binds cast itemView to TextView. Counts and binds read the caller's list directly, so in-place
 * edits show after the adapter is notified.
 */
package playback.video.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixretro.entity.VideoChildEntity;
import com.ixretro.entity.VideoGroupEntity;
import com.timehop.stickyheadersrecyclerview.adapter.GroupedRecyclerViewAdapter;
import com.timehop.stickyheadersrecyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * The door bell's recordings grouped by day: a header row per folder, then one row per file with its
 * length in seconds. The list is read live, so callers change it in place and call notifyDataChanged.
 */
public class VideoGroupAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Not copied, so the groups and their children lists are shared with the caller.
     */
    private final List<VideoGroupEntity> groups;

    public VideoGroupAdapter(Context context, List<VideoGroupEntity> groups) {
        super(context);
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<VideoChildEntity> children = groups.get(groupPosition).children;
        // A group whose children list is null counts as having zero children instead of throwing.
        return children == null ? 0 : children.size();
    }

    private TextView row(ViewGroup parent, float textSp, int backgroundColor) {
        TextView text = new TextView(parent.getContext());
        // Converts 12 dp to pixels for this screen (24 px at density 2.0) and uses it on all four
        // sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        text.setTextColor(0xFF212121);
        text.setBackgroundColor(backgroundColor);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    public View createHeaderView(ViewGroup parent) {
        // Headers are smaller and on a grey background, so they stand apart from the white child
        // rows.
        return row(parent, 14, 0xFFE0E0E0);
    }

    @Override
    public View createChildView(ViewGroup parent) {
        return row(parent, 16, 0xFFFFFFFF);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        ((TextView) holder.itemView).setText(groups.get(groupPosition).folder);
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Relies on being called only for child positions that getChildrenCount counted, so a null
        // children list is never indexed here.
        VideoChildEntity child = groups.get(groupPosition).children.get(childPosition);
        ((TextView) holder.itemView).setText(child.file + "  " + child.last + "s");
    }
}
