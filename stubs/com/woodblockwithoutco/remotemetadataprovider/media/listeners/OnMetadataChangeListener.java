// Stand-in for RemoteMetadataProvider's OnMetadataChangeListener (no Maven artifact).
package com.woodblockwithoutco.remotemetadataprovider.media.listeners;

public interface OnMetadataChangeListener {
    void onMetadataChanged(String artist, String title, String album, String genre, long duration);
}
