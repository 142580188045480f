/*
 * Base for tutorial pages whose buttons report to a TutorialListener set from outside.
 */
package com.beldezo.ios.main.ui.settings.tutorial;

import android.support.v4.app.Fragment;

public abstract class PermissionFragment extends Fragment {

    TutorialListener listener;

    public void setListener(TutorialListener listener){
        this.listener = listener;
    }
}
