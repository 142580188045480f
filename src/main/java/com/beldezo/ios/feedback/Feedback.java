package com.beldezo.ios.feedback;

import android.text.TextUtils;

/**
 * A feedback draft as the form is filled in: the selected type, the description and the sender's
 * e-mail. It is kept as JSON by AppPreferences until the form is sent.
 */
public class Feedback {

    private String type;
    private String description;
    private String email;
    private boolean sent;

    public Feedback(String type, String description, String email, boolean sent) {
        this.type = type;
        this.description = description;
        this.email = email;
        this.sent = sent;
    }

    /**
     * True when neither a description nor an e-mail was entered.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(description) && TextUtils.isEmpty(email);
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }
}
