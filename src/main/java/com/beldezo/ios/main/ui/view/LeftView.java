/*
 * Shows the PIN-entry page of the lock screen. setupSecurity inflates the layout and reads the
 * stored security settings; for PIN security it places a PinView in the container and registers
 * this view as its password and forgotten-password listener. A submitted PIN comes back through
 * onResult, and a match hides the lock through lockListener. The forgotten-password path adds a
 * full-page RecoveryEmailDialog through onFinished, and the dialog's dismiss removes it.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.callbacks.LockView;
import com.caldano.lockscreentemplate.callbacks.Payload;
import com.caldano.lockscreentemplate.callbacks.ResultCallback;
import com.caldano.lockscreentemplate.callbacks.SimpleCallback;
import com.caldano.lockscreentemplate.domain.security.LockCredentials;
import com.caldano.lockscreentemplate.domain.security.SecurityType;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.moon.ios10.lockscreen.R;

public class LeftView extends RelativeLayout implements SimpleCallback, ResultCallback, Payload, RecoveryEmailDialog.RecoveryEmailListener {

    /**
     * Static, so one handler is shared by every LeftView, and any instance's detach clears
     * callbacks and messages that other instances posted to it.
     */
    public static final Handler uiHandler = new Handler();
    RecoveryEmailDialog recoveryDialog;
    private LockCredentials securityInfo;
    private ViewGroup securityContainer;
    private PinView passwordView;
    private int recoveryDialogIndex;
    private LockView lockListener;



    public LeftView(Context context, LockView lockListener) {
        super(context);
        this.lockListener = lockListener;
        setupSecurity();
    }

    public LeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSecurity();
    }

    public LeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSecurity();
    }

    private void inflateLayout() {
        View.inflate(getContext(), R.layout.view_left, this);
    }

    private void setupSecurity() {
        inflateLayout();
        securityInfo = AppPreferences.getSecuritySettings(getContext());
        if(securityInfo != null) {
            // Any other security type leaves the container empty and passwordView null.
            if(securityInfo.getSecurityType() == SecurityType.PIN) {
                addPasswordView();
            }
        }
    }

    public boolean hasSecurity() {


        // Null settings also count as secured; this returns false only when settings exist and
        // their type is UNDEFINED.
        if(securityInfo == null || securityInfo.getSecurityType()!= SecurityType.UNDEFINED) {
            return true;
        }

        return false;

    }

    private void addPasswordView() {
        securityContainer = (ViewGroup) findViewById(R.id.v_left_security_container);
        // An existing PinView is reused, so only its listeners are set again.
        if(passwordView == null) {
            passwordView = new PinView(getContext(), securityInfo.getPinStyleType(), false);
        }
        passwordView.setPasswordListener(this);
        passwordView.setForgottenPasswordListener(this);

        // The container is emptied first so it never holds more than the one PinView.
        securityContainer.removeAllViews();
        securityContainer.addView(passwordView);
    }

    public void setPasswordListener(ResultCallback listener) {
        passwordView.setPasswordListener(listener);
    }

    /**
     * With null or non-PIN settings, hasSecurity can be true while passwordView is null, so the
     * view itself is checked.
     */
    public void refreshPassword(){
        if(passwordView != null){
            passwordView.clearPinIfAny();
        }
    }

    @Override
    public void onResult(Payload provider, String result) {
        // securityInfo is non-null here, because results only come from a PinView, and one is only
        // created when PIN settings exist. The entered string must equal the stored password
        // exactly.
        if(securityInfo.getPassword().equals(result)) {
            passwordView.onCorrectPassword();
            lockListener.hideView();
        } else {
            passwordView.onWrongPassword();
        }
    }

    @Override
    public void onFinished() {
        recoveryDialog = new RecoveryEmailDialog(getContext());
        recoveryDialog.setOnRecoveryEmailDialog(this);
        recoveryDialog.setSecurityInfo(securityInfo);
        recoveryDialogIndex = indexOfChild(recoveryDialog);
        // MATCH_PARENT on both axes makes the dialog cover the whole page on top of the PIN view.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(recoveryDialog, layoutParams);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void dismiss() {
        removeView(recoveryDialog);
    }
}
