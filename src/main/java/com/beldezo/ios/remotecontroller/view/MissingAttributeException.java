/*
 * Unchecked exception whose message names an XML attribute that was not supplied.
 */
package com.beldezo.ios.remotecontroller.view;

class MissingAttributeException extends RuntimeException {

    public MissingAttributeException(String attribute) {
        super("Attribute: " + attribute + " not supplied");
    }
}
