// Stand-in for RemoteMetadataProvider's v18 OnArtworkChangeListener (no Maven artifact).
package com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners;

import android.graphics.Bitmap;

public interface OnArtworkChangeListener {
    void onArtworkChanged(Bitmap artwork);
}
