/*
 * Handles the choice made in the avatar dialog that CustomerFragment.showAvatarPicker builds. Item
 * 0 opens the crop library's image picker. Item 1 starts the camera with request code 3003,
 * writing to the fragment's tempPhotoUri when external storage is mounted. Any other index does
 * nothing.
 */
package com.qualalio.gongyiguo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class AvatarSourceListener
    implements android.content.DialogInterface.OnClickListener
{
    final CustomerFragment fragment;

    AvatarSourceListener(CustomerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
        default:
            break;

        case 0:
            com.soundcloud.android.crop.Crop.pickImage(fragment.getActivity());
            break;

        case 1:
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if(CustomerFragment.isSdCardMounted())
            {
                intent.putExtra("output", fragment.tempPhotoUri);
                // Quality 0 asks the camera for its low quality setting.
                intent.putExtra("android.intent.extra.videoQuality", 0);
            } else
            {
                Toast.makeText(fragment.getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
            }
            fragment.getActivity().startActivityForResult(intent, 3003);
            break;
        }
    }
}
