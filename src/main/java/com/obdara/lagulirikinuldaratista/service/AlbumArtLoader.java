package com.obdara.lagulirikinuldaratista.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obdara.lagulirikiyethbustami.R;

/** The notification's album art: the launcher icon as placeholder. */
public class AlbumArtLoader {

    public static Bitmap load(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
    }
}
