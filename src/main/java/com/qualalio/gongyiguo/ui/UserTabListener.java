package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.qualalio.gongyiguo.fragment.MembersFragment;
import com.qualalio.gongyiguo.fragment.RecordListFragment;
import com.qualalio.gongyiguo.fragment.StudyFragment;
import com.qualalio.gongyiguo.fragment.SubjectListFragment;

/**
 * Builds the tag's fragment on first selection and keeps it in fragment. Later selections pass the
 * kept instance to ft.c.
 */
public final class UserTabListener implements android.support.v7.app.c {
    final UiUser user;
    private final Activity activity;
    private Fragment fragment;
    private final String tag;
    private final Class fragmentClass;

    public UserTabListener(UiUser user, Activity activity, String tag,
                           Class fragmentClass) {
        this.user = user;
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public final void a(android.support.v4.app.an ft) {
        if (tag.equals("myradio")) {
        }
        // Only the first selection builds a fragment. An unrecognised tag leaves it null.
        if (fragment == null) {
            if (tag.equals("mysubject")) {
                fragment = SubjectListFragment.newInstance(
                        "myradio", String.valueOf(user.userId));
                ft.a(android.R.id.content,
                        fragment, tag);
            } else if (tag.equals("myradio")) {
			    fragment = StudyFragment.newInstance("myradio",
                        String.valueOf(user.userId), "0");
                ft.a(android.R.id.content,
                        fragment, tag);
            } else if (tag.equals("members")) {
                fragment = MembersFragment.newInstance("fans",
                        String.valueOf(user.userId));
                ft.a(android.R.id.content,
                        fragment, tag);
            } else if (tag.equals("focus")) {
                fragment = MembersFragment.newInstance("focus",
                        String.valueOf(user.userId));
                ft.a(android.R.id.content,
                        fragment, tag);
            } else if (tag.equals("2")) {
                fragment = RecordListFragment.newInstance(
                        "2", String.valueOf(user.userId));
                ft.a(android.R.id.content,
                        fragment, tag);
            } else if (tag.equals("3")) {
                // Only shown on the signed-in customer's own page
                if (user.userId == Integer
                        .valueOf(user.customer.getId())) {
                    // Tag "3" builds type "1" with the customer's id. On another user's page
                    // fragment stays null, and the next selection tries again.
                    fragment = RecordListFragment.newInstance(
                            "1", user.customer.getId());
                    ft.a(android.R.id.content,
                            fragment, tag);
                }
            }
        } else {
            ft.c(fragment);
        }
        Log.d("UiUser", "mFragment tag = " + tag);
        // currentFragment is set even when null, for example for tag "3" on someone else's page.
        user.currentFragment = fragment;

    }

    @Override
    public final void b(android.support.v4.app.an ft) {
        // Nothing is passed to ft.b if the fragment was never built.
        if (fragment != null) {
            ft.b(fragment);
        }
    }
}
