/*
 * Two possible origins of a request: the client or an alarm.
 */
package com.caldano.owm.service;

enum RequestSource {
    CLIENT,
    ALARM_MANAGER
}
