// Stand-in for com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.MediaCommand
// (RemoteMetadataProvider, no Maven artifact): media commands, each sent as its media key code.
package com.woodblockwithoutco.remotemetadataprovider.v18.media.enums;

import android.view.KeyEvent;

public enum MediaCommand {
    NEXT(KeyEvent.KEYCODE_MEDIA_NEXT),
    PREVIOUS(KeyEvent.KEYCODE_MEDIA_PREVIOUS),
    PLAY(KeyEvent.KEYCODE_MEDIA_PLAY),
    PAUSE(KeyEvent.KEYCODE_MEDIA_PAUSE);

    private final int keyCode;

    MediaCommand(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
