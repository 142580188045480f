// Stand-in for RemoteMetadataProvider's OnArtworkChangeListener (no Maven artifact).
package com.woodblockwithoutco.remotemetadataprovider.media.listeners;

import android.graphics.Bitmap;

public interface OnArtworkChangeListener {
    void onArtworkChanged(Bitmap artwork);
}
