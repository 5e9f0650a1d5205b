/*
 * Base for the app's jobs: it turns a Priority, a network flag, an optional group and a delay into
 * the job queue's Params.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        this(requiresNetwork, priority, 0);
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, int delayMs) {
        this(requiresNetwork, null, priority, delayMs);
    }

    protected UdemyBaseJob(boolean requiresNetwork, String groupId, Priority priority, int delayMs) {
        // The priority is the enum ordinal, SYNC 0 and USER_FACING 1; a null group leaves the job
        // ungrouped.
        super(new Params(priority.ordinal()).setRequiresNetwork(requiresNetwork).groupBy(groupId).delayInMs(delayMs));
    }

    public static boolean isNotAuth405Exception(Throwable throwable) {
        // False for errors that have no response, such as network failures.
        return throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null
                && ((RetrofitError) throwable).getResponse().getStatus() == 405;
    }
}
