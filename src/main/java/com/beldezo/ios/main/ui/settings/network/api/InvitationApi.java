package com.beldezo.ios.main.ui.settings.network.api;

import c.ac;

import e.b_2;
import app.annotations.c_2;
import app.annotations.e_2;
import app.annotations.o;

/**
 * Form-encoded POST to insertinvites.php. Each parameter is sent under the field name shown in its
 * annotation.
 */
public interface InvitationApi {
    @e_2
    @o(a = "insertinvites.php")
    b_2<ac> sendInvitation(@c_2(a = "packageName") String installedPackageNameEncoded,
                         @c_2(a = "recipientID") String uuidEncoded,
                         @c_2(a = "senderID") String senderUuidEncoded,
                         @c_2(a = "referral") String ref);
}
