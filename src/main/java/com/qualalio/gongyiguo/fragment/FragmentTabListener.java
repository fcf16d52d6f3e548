/*
 * Supplies the content for one action-bar tab, chosen by the tag string given at construction. On
 * the first selection it builds the matching fragment for the logged-in customer, adds it to the
 * activity's content area under that tag and keeps the instance. Later selections re-attach that
 * same instance and unselection detaches it, so the fragment is kept rather than rebuilt each
 * time. Every selection also publishes the fragment to the activity as its current fragment.
 */
package com.qualalio.gongyiguo.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.qualalio.gongyiguo.model.Customer;

public final class FragmentTabListener implements ActionBar.TabListener {

    private Fragment fragment;
    final private Class fragmentClass;
    private final Activity hostActivity;
    private final String tag;
    final MainActivity activity;

    public FragmentTabListener(MainActivity activity, Activity fragmentActivity, String tag) {
        this.activity = activity;
        hostActivity = fragmentActivity;
        this.tag = tag;
        fragmentClass = null;
    }

    @Override
    public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {

        Customer customer = Customer.getInstance();

        // Only the four tags below create a fragment; any other tag leaves fragment null, so
        // nothing is added and currentFragment becomes null.
        if (fragment == null) {
            if (tag.equals("free")) {
                fragment = StudyFragment.newInstance("free", customer.getId(), "0");
                transaction.add(android.R.id.content, fragment, tag);
            } else if (tag.equals("notice")) {
                fragment = NoticeFragment.newInstance("notice", customer.getId());
                transaction.add(android.R.id.content, fragment, tag);
            } else if (tag.equals("lesson")) {
                fragment = SubjectListFragment.newInstance("grade", customer.getId());
                transaction.add(android.R.id.content, fragment, tag);
            } else if (tag.equals("member")) {
                fragment = MembersFragment.newInstance("free", customer.getId());
                transaction.add(android.R.id.content, fragment, tag);
            }
        } else {
            // attach rather than add, because the instance was already added once and
            // onTabUnselected only detached it.
            transaction.attach(fragment);
        }

        activity.currentFragment = fragment;
    }

    @Override
    public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
        if (fragment != null) {
            transaction.detach(fragment);
        }
    }

    @Override
    public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }
}
