/*
 * Shows one row per permission wrapper in a ListView, with the wrapper's name and description in
 * the row layout. The list is used as handed in, so the rows follow whatever that list holds. When
 * the ListView passes back an old row, that row is filled again instead of a new one being
 * inflated.
 */
package com.solrotra.sdk.oversea.na.module.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import java.util.List;

/**
 * Rows of the permission dialogs' lists: the permission's short name and the game's description
 * of why it is needed.
 */
class PermissionItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<RSPermissionWrapper> permissions;

    PermissionItemAdapter(Context context, List<RSPermissionWrapper> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    @Override
    public int getCount() {
        return permissions.size();
    }

    @Override
    public RSPermissionWrapper getItem(int position) {
        return permissions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so an id names a place in the list, not a particular
        // permission.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A reused row keeps its old texts until both are set below, so no text from its former
        // position stays on screen.
        if (view == null) {
            // The parent supplies layout params, and attachToRoot stays false because the ListView
            // adds the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.rastar_sdk_item_permission_view, parent, false);
        }
        RSPermissionWrapper wrapper = getItem(position);
        ((TextView) view.findViewById(R.id.rs_tv_permission_name)).setText(wrapper.getName());
        ((TextView) view.findViewById(R.id.rs_tv_permission_desc)).setText(wrapper.getDescription());
        return view;
    }
}
