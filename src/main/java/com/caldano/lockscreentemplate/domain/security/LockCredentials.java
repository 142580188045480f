package com.caldano.lockscreentemplate.domain.security;

/**
 * The lock screen's security settings: its type, the stored PIN and the keypad style.
 */
public class LockCredentials {
    private SecurityType securityType;
    private String password;
    private PinStyle pinStyleType;

    public LockCredentials(SecurityType securityType, String password, PinStyle pinStyleType) {
        this.securityType = securityType;
        this.password = password;
        this.pinStyleType = pinStyleType;
    }

    public static LockCredentials createEmpty() {
        return new LockCredentials(SecurityType.UNDEFINED, "", PinStyle.IOS_STYLE);
    }

    public static LockCredentials createForPin(String pin, PinStyle pinStyle) {
        return new LockCredentials(SecurityType.PIN, pin, pinStyle);
    }

    public String getPin() {
        return password;
    }

    public String getPassword() {
        return password;
    }

    public SecurityType getSecurityType() {
        return securityType;
    }

    public void setSecurityType(SecurityType securityType) {
        this.securityType = securityType;
    }

    public PinStyle getPinStyleType() {
        return pinStyleType;
    }

    public void setPinStyleType(PinStyle pinStyleType) {
        this.pinStyleType = pinStyleType;
    }
}
