/*
 * Drives an ExpandableListView of tracks. Each group is a key of a TreeMap, and each child under
 * it is one trail, a list of TrailInformation points. The keys are copied into trailMapKey
 * whenever a map is given, and group positions index into that copy. The group row shows the key
 * and its trail count. A child row shows the first and last timestamps of its trail.
 */
package com.mivenix.newyan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welteza.entity.TrailInformation;
import com.mivenix.newyan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 轨迹的ExpandAdapter
 */
public class TrackAdapter extends BaseExpandableListAdapter {

    /**
     * Key to trails; each inner ArrayList holds the ordered points of one trail.
     */
    private TreeMap<String, List<ArrayList<TrailInformation>>> trailMap;
    /**
     * A copy of the keys in TreeMap ascending order, so group i is the i-th smallest key. It must
     * be rebuilt whenever the map changes, which setTrailMap does.
     */
    private ArrayList<String> trailMapKey;
    private LayoutInflater inflater;


    /**
     * Replaces the map and rebuilds the key list but does not notify; the caller must call
     * notifyDataSetChanged.
     */
    public void setTrailMap(TreeMap<String, List<ArrayList<TrailInformation>>> trailMap) {
        this.trailMap = trailMap;
        trailMapKey = new ArrayList<String>(trailMap.keySet());
    }

    public TrackAdapter(Context context, TreeMap<String, List<ArrayList<TrailInformation>>> trailMap) {
        this.trailMap = trailMap;
        trailMapKey = new ArrayList<String>(trailMap.keySet());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        // Matches trailMapKey's size only as long as the map is not changed after the key
        // snapshot.
        return trailMap.size();
    }

    @Override
    public int getChildrenCount(int GroupPosition) {
        return trailMap.get(trailMapKey.get(GroupPosition)).size();
    }

    @Override
    public Object getGroup(int GroupPosition) {
        return trailMapKey.get(GroupPosition);
    }

    @Override
    public Object getChild(int GroupPosition, int ChildPosition) {
        return trailMap.get(trailMapKey.get(GroupPosition)).get(ChildPosition);
    }

    @Override
    public long getGroupId(int GroupPosition) {
        return GroupPosition;
    }

    @Override
    public long getChildId(int GroupPosition, int ChildPosition) {
        return ChildPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when the data changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int GroupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new group view is inflated on every call, and convertView is ignored.
        View view = inflater.inflate(R.layout.group_track_item, null);
        TextView tv = (TextView) view.findViewById(R.id.group_track_tv);
        TextView tvtotal = (TextView) view.findViewById(R.id.group_track_total);
        // Shows the key with slashes turned into dashes, so "a/b/c" becomes "a-b-c".
        tv.setText(trailMapKey.get(GroupPosition).replace("/","-"));
        // The number of trails in this group, converted to text by concatenation.
        tvtotal.setText(""+trailMap.get(trailMapKey.get(GroupPosition)).size());
        return view;
    }

    @Override
    public View getChildView(int GroupPosition, int ChildPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder vh ;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_track_item, null);
            vh = new ViewHolder();
            vh.time = (TextView) convertView.findViewById(R.id.child_track_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ArrayList<TrailInformation> trailList = trailMap.get(trailMapKey.get(GroupPosition)).get(ChildPosition);
        String childViewText;
        // A trail of points at t1, t2, t3 shows "t1 - t3", and a one-point trail shows its one
        // timestamp. An empty trail throws on get(0).
        if(trailList.size()>1){
            String trailStartTime = trailList.get(0).getTimestamp_time();
            String trailEndTime = trailList.get(trailList.size()-1).getTimestamp_time();
            childViewText = trailStartTime+" - "+trailEndTime;
        }else {
            childViewText = trailList.get(0).getTimestamp_time();
        }

        vh.time.setText(childViewText);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int GroupPosition, int ChildPosition) {
        return true;
    }

    class ViewHolder {
        TextView time;
    }

}
