/*
 * Wraps a single JobManager built with the application context. Its injector fills each job's
 * @Inject fields from the graph, so UdemyModule's injects list must name each job type.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.veltaren.android.UdemyApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the jobs, each injected from the object graph when it is added.
 */
@Singleton
public class JobExecuter {
    private final JobManager jobManager;

    @Inject
    public JobExecuter(UdemyApplication application) {
        jobManager = new JobManager(application, new Configuration.Builder(application)
                .injector(job -> UdemyApplication.getObjectGraph().inject(job)).build());
    }

    public void addJob(Job job) {
        jobManager.addJob(job);
    }
}
