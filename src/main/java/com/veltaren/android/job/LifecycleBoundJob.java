package com.veltaren.android.job;

import com.veltaren.android.client.helper.UdemyAPIConstants;

import org.apache.commons.lang3.StringUtils;

/**
 * A job bound to the login it started under: its sync blocks run only while that login is current.
 */
public abstract class LifecycleBoundJob extends UdemyBaseJob {
    /**
     * Static, so sync blocks of every subclass run one at a time.
     */
    private static final Object SYNC_DB_LOCK = new Object();
    /**
     * The token in use when the job began to run.
     */
    private transient String bearerToken;

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority) {
        this(requiresNetwork, groupId, priority, 0);
    }

    protected LifecycleBoundJob(boolean requiresNetwork, String groupId, Priority priority, int delayMs) {
        super(requiresNetwork, groupId, priority, delayMs);
    }

    @Override
    public final void onRun() {
        // Final and taken first, so every run has its token before onSafeRun.
        bearerToken = UdemyAPIConstants.bearerToken;
        onSafeRun();
    }

    protected abstract void onSafeRun();

    /**
     * Runs the block under the lock that all jobs share, unless the user has changed since the job
     * started.
     */
    public void runSyncDbBlock(Runnable block) {
        synchronized (SYNC_DB_LOCK) {
            // StringUtils.equals treats two nulls as equal, so a logged-out job still runs while
            // nobody has logged in.
            if (StringUtils.equals(bearerToken, UdemyAPIConstants.bearerToken)) {
                block.run();
            }
        }
    }
}
