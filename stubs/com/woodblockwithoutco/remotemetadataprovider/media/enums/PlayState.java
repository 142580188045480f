// Stand-in for com.woodblockwithoutco.remotemetadataprovider.media.enums.PlayState
// (RemoteMetadataProvider, a source library with no Maven artifact): the playback states of a
// remote media client, one for each RemoteControlClient.PLAYSTATE_* value.
package com.woodblockwithoutco.remotemetadataprovider.media.enums;

public enum PlayState {
    STOPPED, PAUSED, PLAYING, FAST_FORWARDING, REWINDING, SKIPPING_FORWARDS, SKIPPING_BACKWARDS, BUFFERING, ERROR
}
