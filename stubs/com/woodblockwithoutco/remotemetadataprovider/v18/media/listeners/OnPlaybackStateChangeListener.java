// Stand-in for RemoteMetadataProvider's v18 OnPlaybackStateChangeListener (no Maven artifact).
package com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners;

import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.PlayState;

public interface OnPlaybackStateChangeListener {
    void onPlaybackStateChanged(PlayState playbackState, long stateChangeTimeMs, float playbackSpeed);
}
