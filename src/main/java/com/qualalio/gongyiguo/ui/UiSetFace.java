/*
 * Shows face images from the server in a grid and sends a chosen image URL back as the customer's
 * face. onCreate loads the face list. A task 1005 reply fills the grid with the image URLs and
 * hands the full Image list to a FaceItemClickListener. setFace posts a URL as task 1012, and that
 * reply shows a toast and leaves through exit().
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.ImageGridAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.model.Image;

import java.util.ArrayList;
import java.util.HashMap;

public class UiSetFace extends BaseUiAuth {

	GridView faceGrid = null;

	// Sends the chosen face image to the server
	void setFace(String url) {
		HashMap params = new HashMap();
		params.put("key", "face");
		params.put("val", url);
		request(1012, "/customer/edit", params);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_face);

		loadByUrl("/image/faceList");

	}

	@Override
	public final void onData(int taskId, ActionResponse actionResponse) {
		super.onData(taskId, actionResponse);
		switch (taskId) {
		case 1005: {
			try {
				ArrayList images = actionResponse.getList("Image");
				// URLs are added in list order, so grid position i matches images.get(i) in the
				// click listener.
				ArrayList samples = new ArrayList();
				for (int i = 0; i < images.size(); i++) {
					Image image = (Image) images.get(i);
					String url = image.getUrl();
					samples.add(url);

				}
                faceGrid = (GridView) findViewById(R.id.app_face_grid);
                faceGrid.setAdapter(new ImageGridAdapter(this, samples));
                faceGrid.setOnItemClickListener(new FaceItemClickListener(
                        this, images));

			} catch (Exception ex) {
				ex.printStackTrace();
				this.showToast(ex.getMessage());
			}
		}
			break;
		case 1012: {
            this.showToast("face has changed");
            exit();
            break;
		}
		}

	}

	@Override
	public final void onError2(int taskId) {
		super.onError2(taskId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// The first back press finishes the screen, and the event is still passed on to the
			// base class.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
