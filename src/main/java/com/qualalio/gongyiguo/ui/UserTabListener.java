/*
 * Action bar tab listener for a user's page. The tag chooses which fragment to build: subjects,
 * studies, fans, followed members or one of two record lists, each built from the page's customer
 * id or the signed-in customer's id. On selection the fragment is added to the content area or
 * attached again, and it is published through user.fragment. On unselection it is detached, not
 * removed, so the same instance returns on the next selection.
 */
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
 * kept instance to ft.attach.
 */
public final class UserTabListener<T> implements android.support.v7.app.ActionBar.TabListener {
    /**
     * The hosting page supplies customerId and the signed-in customer, and receives the selected
     * fragment.
     */
    final UiUser user;
    private final Activity activity;
    /**
     * Null until a selection builds the fragment. It stays null for an unknown tag, or for tag "3"
     * when the ids differ.
     */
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
    public final void onTabSelected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
        if (tag.equals("myradio")) {
        }
        if (fragment == null) {
            // "mysubject" builds SubjectListFragment with the kind "myradio", and "myradio" builds
            // StudyFragment with "myradio" and a third argument "0".
            if (tag.equals("mysubject")) {
                fragment = SubjectListFragment.newInstance(
                        "myradio", String.valueOf(user.customerId));
                // New fragments are added to android.R.id.content under the tab's tag, so the
                // FragmentManager can find them by that tag.
                ft.add(android.R.id.content,
                        fragment, tag);
            } else if (tag.equals("myradio")) {
			    fragment = StudyFragment.newInstance("myradio",
                        String.valueOf(user.customerId), "0");
                ft.add(android.R.id.content,
                        fragment, tag);
            } else if (tag.equals("members")) {
                // "members" and "focus" both use MembersFragment, told apart by "fans" or "focus".
                fragment = MembersFragment.newInstance("fans",
                        String.valueOf(user.customerId));
                ft.add(android.R.id.content,
                        fragment, tag);
            } else if (tag.equals("focus")) {
                fragment = MembersFragment.newInstance("focus",
                        String.valueOf(user.customerId));
                ft.add(android.R.id.content,
                        fragment, tag);
            } else if (tag.equals("2")) {
                // Tag "2" asks for record list "2" of the page's customer. Tag "3" below asks for
                // list "1".
                fragment = RecordListFragment.newInstance(
                        "2", String.valueOf(user.customerId));
                ft.add(android.R.id.content,
                        fragment, tag);
            } else if (tag.equals("3")) {
                // Only shown on the signed-in customer's own page
                if (user.customerId == Integer
                        .valueOf(user.customer.getId())) {
                    // Reached only when the signed-in id parses to the page's customerId. A
                    // non-numeric id throws before this point. The list kind passed is "1", not
                    // the tag.
                    fragment = RecordListFragment.newInstance(
                            "1", user.customer.getId());
                    ft.add(android.R.id.content,
                            fragment, tag);
                }
            }
        } else {
            // The kept fragment is attached again, undoing the detach done in onTabUnselected.
            ft.attach(fragment);
        }
        Log.d("UiUser", "mFragment tag = " + tag);
        // user.fragment is set even when null, for example for tag "3" on someone else's page.
        user.fragment = fragment;

    }

    @Override
    public final void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
        // Nothing is passed to ft.detach if the fragment was never built.
        if (fragment != null) {
            ft.detach(fragment);
        }
    }

    @Override
    public final void onTabReselected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft) {
    }
}
