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

/**
 * Lists members.userList. Each row shows the user's long name and face image.
 */
public final class MembersAdapter extends BaseAdapter {
    final UiMembers members;
    private Context context;

    public MembersAdapter(final UiMembers uiMembers, final Context context) {
        this.members = uiMembers;
        this.context = context;
    }

    public final int getCount() {
        Log.d("UiMembers", "getCount count=" + this.members.userList.size());
        return this.members.userList.size();
    }

    /**
     * Returns the position itself, not the User.
     */
    public final Object getItem(final int n) {
        return n;
    }

    public final long getItemId(final int n) {
        return n;
    }

    public final View getView(final int n, View inflate, final ViewGroup viewGroup) {
        final LayoutInflater from = LayoutInflater.from(this.context);
        Log.d("UiMembers", "getView pos=" + n);
        // A recycled row is reused, and a new one is inflated only when none is given.
        if (inflate == null) {
            inflate = from.inflate(R.layout.tpl_list_user, (ViewGroup) null);
        }
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.image);
        ((TextView) inflate.findViewById(R.id.text)).setText(((User) this.members.userList.get(n)).getLongName());
        // The image address is members.responseMessage with the user's face URL appended.
        BaseUi.imageCache.get(this.members.responseMessage + ((User) this.members.userList.get(n)).getFaceUrl(), imageView);
        return inflate;
    }
}
