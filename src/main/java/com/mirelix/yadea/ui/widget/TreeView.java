package com.mirelix.yadea.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * A two-level list whose groups can all be opened at once.
 */
public class TreeView extends ExpandableListView {

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expandGroups() {
        for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
            expandGroup(i);
        }
    }
}
