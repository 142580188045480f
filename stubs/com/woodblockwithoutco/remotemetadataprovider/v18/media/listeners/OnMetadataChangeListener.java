// Stand-in for RemoteMetadataProvider's v18 OnMetadataChangeListener (no Maven artifact).
package com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners;

public interface OnMetadataChangeListener {
    void onMetadataChanged(String artist, String title, String album, String genre, long duration);
}
