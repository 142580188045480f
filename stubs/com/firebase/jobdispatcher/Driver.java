// Stand-in for com.firebase.jobdispatcher.Driver (Firebase JobDispatcher 0.8.x, not on Maven
// Central): the back end that really schedules jobs.
package com.firebase.jobdispatcher;

public interface Driver {

    int schedule(Job job);
}
