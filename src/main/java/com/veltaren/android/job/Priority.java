package com.veltaren.android.job;

/**
 * Job priorities, lowest first: the ordinal is the job queue's priority.
 */
public enum Priority {
    /**
     * Ordinal 0; USER_FACING (1) is the higher priority.
     */
    SYNC,
    USER_FACING
}
