// Stand-in for RemoteMetadataProvider's OnPlaybackStateChangeListener (no Maven artifact).
package com.woodblockwithoutco.remotemetadataprovider.media.listeners;

import com.woodblockwithoutco.remotemetadataprovider.media.enums.PlayState;

public interface OnPlaybackStateChangeListener {
    void onPlaybackStateChanged(PlayState playbackState);
}
