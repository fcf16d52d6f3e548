/*
 * Routes clicks from the ad screen's next, back and phone buttons to UiHtml5Show. Next advances
 * while ads remain, back leaves the screen, and phone starts a call intent.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.bunnyrunny.qianyanabc.R;

final class AdButtonClickListener implements
		android.view.View.OnClickListener {
	final UiHtml5Show show;

	AdButtonClickListener(UiHtml5Show uiHtml5Show) {
		this.show = uiHtml5Show;
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()){
		case R.id.adshow_button_next:
			// With 3 ads, adIndex 2 shows the next ad. At adIndex 3 there is no break, so control
			// falls into the back case.
			if(show.adList.size() > show.adIndex){
	    		show.showNextAd();
	    		break;
	    	}
			// 没有下一条广告时按返回处理
		case R.id.adshow_button_back:
			show.goBack();
			break;
		case R.id.adshow_button_phone:
			// Starting the call can throw, for example when no app handles ACTION_CALL or the call
			// permission is missing. The error is only logged.
			try { 
		          Intent intent = new Intent(Intent.ACTION_CALL); 
		          Uri data = Uri.parse("tel:" + "00000000000"); 
		          intent.setData(data); 
		          show.startActivity(intent); 
		        } catch (Exception e) { 
		          Log.e("SampleApp", "Failed to invoke call", e); 
		}
			break;
		}
	}
}
