/*
 * Names the two account levels, standard and premium, as enum constants.
 */
package com.beldezo.ios.main.ui.settings;

public enum AccountType {
   STANDARD,
   PREMIUM
}
