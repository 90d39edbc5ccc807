/*
 * Adapter for the saved-account drop-down. Each row shows one LocalUser's name, and the row whose
 * name equals selectedUser gets the selected color and state. setSelectedUser moves the mark and
 * redraws all rows.
 */
package com.elsavia.moduel.login;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsavia.util.ResUtil;

import java.util.List;

/**
 * Rows of the saved-user drop-down; the row of the selected account is marked.
 */
public class UserAdapter extends BaseAdapter {
    private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_SELECTED = Color.rgb(0xfd, 0xb2, 0x3c);

    private final Activity activity;
    private final List<LocalUser> users;
    /**
     * Compared by userName; null marks no row.
     */
    private String selectedUser;

    /**
     * listener is the row hook of the callers; AdapterListener has no methods, so nothing is kept.
     */
    public UserAdapter(Activity activity, List<LocalUser> users, AdapterListener listener) {
        this.activity = activity;
        this.users = users;
    }

    public void setSelectedUser(String userName) {
        selectedUser = userName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never reached for it.
        return users == null ? 0 : users.size();
    }

    @Override
    public LocalUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused when one is given. Inflating with the parent and false takes
        // layout params from the parent without attaching the row.
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(
                    ResUtil.getLayoutId(activity, "cw_item_login_user"), parent, false);
        }
        TextView nameText = row.findViewById(ResUtil.getViewId(activity, "ch_item_user_name"));
        String name = getItem(position).userName;
        // A row with a null name is never marked, even when selectedUser is also null.
        boolean selected = name != null && name.equals(selectedUser);
        nameText.setText(name);
        // Color and state are set on every bind, since a recycled row may still carry the previous
        // row's mark.
        nameText.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        // setSelected lets the row's state-based drawables show the mark as well.
        row.setSelected(selected);
        return row;
    }
}
