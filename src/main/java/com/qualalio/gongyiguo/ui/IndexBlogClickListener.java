/*
 * Handles taps in UiIndex's blog list. It puts the tapped Blog's id into a Bundle under "blogId"
 * and opens UiBlog with that Bundle.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.qualalio.gongyiguo.model.Blog;

import java.util.ArrayList;

final class IndexBlogClickListener implements AdapterView.OnItemClickListener {
    final UiIndex index;
    final ArrayList blogs;

    IndexBlogClickListener(final UiIndex uiIndex, final ArrayList blogs) {
        this.index = uiIndex;
        this.blogs = blogs;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        final Bundle data = new Bundle();
        // The blogs list must match the list's order, because position is used as a direct index
        // into it.
        data.putString("blogId", ((Blog) this.blogs.get(position)).getId());
        this.index.openPageWithData(UiBlog.class, data);
    }
}
