/*
 * Tags which feature a permission request was made for.
 */
package com.beldezo.ios.main.permission;

public enum PermissionType {
    WALLPAPER,
    CAMERA,
    LOCATION
}
