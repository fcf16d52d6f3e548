/*
 * Handles taps on a face-image grid for UiSetFace. It takes the Image at the tapped position and
 * applies its id as the customer's face.
 */
package com.qualalio.gongyiguo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.qualalio.gongyiguo.model.Image;

import java.util.ArrayList;

final class FaceItemClickListener implements AdapterView.OnItemClickListener {
    final UiSetFace face;
    final ArrayList images;

    FaceItemClickListener(UiSetFace face, ArrayList images) {
        this.face = face;
        this.images = images;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The position indexes the images list directly, so that list must be in the same order as
        // the grid's adapter.
        Image image = (Image) this.images.get(position);
        // Updates the local customer first, then passes the same id to setFace.
        this.face.customer.setFace(image.getId());
        this.face.setFace(image.getId());
    }
}
