// Stand-in for com.firebase.jobdispatcher.JobParameters (Firebase JobDispatcher, not on Maven
// Central): what a running JobService learns about its job.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    String getService();

    String getTag();

    Bundle getExtras();
}
