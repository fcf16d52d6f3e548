/*
 * Handles taps on blog items for UiIndex. It opens UiBlog with a Bundle that carries the id of the
 * Blog at the tapped position under the key "blogId".
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.qualalio.gongyiguo.model.Blog;

import java.util.ArrayList;

final class IndexBlogItemClickListener implements AdapterView.OnItemClickListener {
    final UiIndex index;
    final ArrayList blogs;

    IndexBlogItemClickListener(final UiIndex uiIndex, final ArrayList blogs) {
        this.index = uiIndex;
        this.blogs = blogs;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        final Bundle data = new Bundle();
        // The cast assumes that every element of blogs is a Blog, and position must be within the
        // list.
        data.putString("blogId", ((Blog) this.blogs.get(position)).getId());
        this.index.openPageWithData(UiBlog.class, data);
    }
}
