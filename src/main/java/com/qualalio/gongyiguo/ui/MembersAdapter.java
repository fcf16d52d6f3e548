/*
 * Feeds UiMembers' userList into a list. Each row uses the tpl_list_user layout, shows the user's
 * long name and loads the face image through the shared BaseUi image cache.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.model.User;

public final class MembersAdapter extends BaseAdapter {
    final UiMembers members;
    private Context context;

    public MembersAdapter(final UiMembers uiMembers, final Context context) {
        this.members = uiMembers;
        this.context = context;
    }

    public final int getCount() {
        Log.d("UiMembers", "getCount count=" + this.members.userList.size());
        // The list has one row per User. An empty userList gives an empty list.
        return this.members.userList.size();
    }

    public final Object getItem(final int position) {
        // Only the position is returned, so callers must look up the User in userList themselves.
        return position;
    }

    public final long getItemId(final int position) {
        return position;
    }

    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(this.context);
        Log.d("UiMembers", "getView pos=" + position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tpl_list_user, null);
        }
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        ((TextView) convertView.findViewById(R.id.text)).setText(((User) this.members.userList.get(position)).getLongName());
        BaseUi.imageCache.get(this.members.responseMessage + ((User) this.members.userList.get(position)).getFaceUrl(), imageView);
        return convertView;
    }
}
