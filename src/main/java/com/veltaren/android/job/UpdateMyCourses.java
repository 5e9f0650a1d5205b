/*
 * Syncs the user's active and archived course lists from the API into the local course store and
 * reports progress on the event bus. onSafeRun fetches the first page of both lists and sets each
 * course's sort order. If those pages hold everything, it saves them as the full list. Otherwise
 * it saves them as a partial list and has loopMyCourses submit the remaining pages to a
 * four-thread pool, where each CoursePageRunnable fetches, numbers and saves one page and posts
 * its own update. The shared courses list collects every saved page under its own lock.
 * OfflineReadyRunnable then queues a GetCourse job for each stored offline-ready course id.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest20;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;
import com.veltaren.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import unnamed.FullCoursesSyncBlock;
import unnamed.PartialCoursesSyncBlock;
import unnamed.CoursePageSyncBlock;

/**
 * This job is to keep the current version of Course info updated on the local
 * sqlite DB
 */
public class UpdateMyCourses extends LifecycleBoundJob {
    /**
     * Timeout key checked in onSafeRun; a run does nothing unless this timeout has been reached or
     * forceRefresh is set.
     */
    public static final transient String KEY_PREFIX = "timeout_mycourses";
    @Inject
    public transient CourseModel courseModel;
    @Inject
    transient JobExecuter jobExecuter;
    @Inject
    transient UdemyApplication application;
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient UdemyAPI20.UdemyAPI20Client apiClient20;
    @Inject
    transient EventBus eventBus;
    private final transient Priority priority;
    /**
     * Set only by the (forceRefresh, sync) constructor; it skips the timeout check but not the
     * bearer-token check.
     */
    private transient boolean forceRefresh = false;
    /**
     * Collects every page saved during this run; worker threads append to it while holding its
     * monitor.
     */
    private transient List<Course> courses = new ArrayList<>();

    public UpdateMyCourses(boolean sync) {
        super(sync, "c", sync ? Priority.SYNC : Priority.USER_FACING);
        priority = sync ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses(boolean sync, int delay) {
        super(sync, "c", sync ? Priority.SYNC : Priority.USER_FACING, delay);
        priority = sync ? Priority.SYNC : Priority.USER_FACING;
    }

    public UpdateMyCourses() {
        this(false);
    }

    public UpdateMyCourses(boolean forceRefresh, boolean sync) {
        this(sync);
        this.forceRefresh = forceRefresh;
    }

    public UpdateMyCourses(int delay) {
        this(false, delay);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onSafeRun() {
        int sizeDiff = -1;
        boolean appendItems = false;
        try {
            long start_time = System.nanoTime();
            final int max_per_page = 50; // max number of courses per page
            final int max_pages_per_fetch = 6;
            // Caps one run at 300 active courses (50 × 6) and 100 archived ones (300 / 3).
            final int max_courses_per_fetch = max_per_page * max_pages_per_fetch;
            // Nothing happens without a bearer token; with one, the run also needs the timeout
            // elapsed or forceRefresh set.
            if (!StringUtils.isBlank(UdemyAPIConstants.bearerToken)
                    && (Utils.isJobTimeoutReached(UpdateMyCourses.KEY_PREFIX, 1) || this.forceRefresh)) {

                // get the default pagination param values
                final int page = 1; // default number

                final int page_size = max_per_page;

                MyCoursesRequest20 responseMyCoursesFirstPage = apiClient20.getMyCourses(page, page_size);
                MyCoursesRequest20 responseMyArchivedCoursesFirstPage = apiClient20.getMyArchivedCourses(page, page_size);

                // E.g. API counts of 420 active and 130 archived are capped to 300 and 100, so
                // totalSize is 400.
                final long countMyCourses = (responseMyCoursesFirstPage.getCount() > max_courses_per_fetch) ? max_courses_per_fetch : responseMyCoursesFirstPage.getCount();
                final long countArchivedCourses = (responseMyArchivedCoursesFirstPage.getCount() > max_courses_per_fetch / 3) ? max_courses_per_fetch / 3 : responseMyArchivedCoursesFirstPage.getCount();

                final int totalSize = (int) countMyCourses + (int) countArchivedCourses;

                L.d("totalSize: " + totalSize);
                final List<Course> myCoursesFirstPage = responseMyCoursesFirstPage.getResults();
                final int activeFirstPageSize = myCoursesFirstPage.size();

                // Archived results are appended after the active first page and numbered from
                // totalSize, after every active course.
                myCoursesFirstPage.addAll(responseMyArchivedCoursesFirstPage.getResults());
                int i = 0;
                for (final Course course : myCoursesFirstPage) {
                    // E.g. with 50 active courses on the first page and totalSize 400, the first
                    // archived course gets 400 + 50 - 50 = 400.
                    course.setSortOrder(i < activeFirstPageSize ? i : totalSize + i - activeFirstPageSize);
                    i++;
                }

                // get the first page and update the eventbus
                sizeDiff = myCoursesFirstPage.size();

                // The zero state is decided from the API counts, not from the size of the returned
                // pages.
                if (countMyCourses == 0 && countArchivedCourses == 0) {
                    eventBus.post(new MyCoursesZeroStateEvent());
                } else {
                    long api_timer = System.nanoTime();

                    L.d("PERF api call took %.4f ms", (api_timer - start_time) / 1000000.0);

                    // A totalSize above the first-page size means more pages exist, so the first
                    // pages are saved as a partial list and the rest are fetched in the
                    // background; otherwise the first pages are saved through
                    // FullCoursesSyncBlock.
                    if (totalSize > sizeDiff) {
                        runSyncDbBlock(new PartialCoursesSyncBlock(this, myCoursesFirstPage));

                        this.courses.addAll(myCoursesFirstPage);
                        appendItems = true;

                        // Only submits page tasks and returns, so the event below is posted before
                        // those pages arrive; each page posts its own update.
                        loopMyCourses(countMyCourses, countArchivedCourses, totalSize);
                        appendItems = true;

                    } else {
                        // we have the complete list
                        runSyncDbBlock(new FullCoursesSyncBlock(this, myCoursesFirstPage));
                    }
                    L.d("PERF writing to disk took %.4f ms", (System.nanoTime() - api_timer) / 1000000.0);
                    eventBus.post(new MyCoursesUpdatedEvent(true, appendItems, sizeDiff));

                    // A separate plain thread keeps the queuing of offline jobs from delaying this
                    // job.
                    Thread thread = new Thread(new OfflineReadyRunnable());
                    thread.start();
                }
            }
        } catch (Throwable t) {
            L.e(t);
            // Failures post an event with success false, except throwables matched by
            // isNotAuth405Exception, which post nothing.
            if (!isNotAuth405Exception(t)) {
                eventBus.post(new MyCoursesUpdatedEvent(false, appendItems, sizeDiff));
            }
        }
    }

    private class OfflineReadyRunnable implements Runnable {

        @Override
        public void run() {
            SharedPreferences user_prefs = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            try {
                if (user_prefs.contains("com.veltaren.android.sa.howToMakeMoneyOnline.offline_ready")) {
                    Set<String> offlineReadyCourseIdSet = user_prefs.getStringSet("com.veltaren.android.sa.howToMakeMoneyOnline.offline_ready", null);
                    if (offlineReadyCourseIdSet != null && offlineReadyCourseIdSet.size() > 0) {
                        Iterator<String> iterator = offlineReadyCourseIdSet.iterator();
                        while (iterator.hasNext()) {
                            String courseIdString = iterator.next();
                            // Long.valueOf throws on a non-numeric id, which jumps to the catch
                            // block and removes the whole stored set.
                            jobExecuter.addJob(new GetCourse(Long.valueOf(courseIdString)));

                            iterator.remove();
                        }

                        // The loop removes every id it visits, so the key is normally removed; the
                        // set is written back only if ids remain.
                        if (offlineReadyCourseIdSet.size() > 0) {
                            user_prefs.edit().putStringSet("com.veltaren.android.sa.howToMakeMoneyOnline.offline_ready", offlineReadyCourseIdSet).commit();
                        } else {
                            user_prefs.edit().remove("com.veltaren.android.sa.howToMakeMoneyOnline.offline_ready").commit();
                        }
                    } else {
                        user_prefs.edit().remove("com.veltaren.android.sa.howToMakeMoneyOnline.offline_ready").commit();
                    }
                }
            } catch (Throwable t) {
                L.e(t);
                user_prefs.edit().remove("com.veltaren.android.sa.howToMakeMoneyOnline.offline_ready").commit();
            }
        }
    }

    /**
     * Submits one task per extra page: active pages 2 through 6 while the running total stays
     * below countMyCourses, and archived page 2 only. E.g. 180 active courses give totals 100, 150
     * and 200, so pages 2, 3 and 4 are submitted.
     */
    public void loopMyCourses(long countMyCourses, long countArchivedCourses, int totalSize) {
        final ExecutorService getCourseExecutor = Executors.newFixedThreadPool(4);
        final int max_per_page = 50; // max number of courses per page
        final int max_pages_per_fetch = 6;
        final int max_archived_pages_per_fetch = max_pages_per_fetch / 3;

        //Set up pages for normal query
        int page = 2;
        final int page_size = max_per_page;
        int countMy = page_size;

        while (countMy < countMyCourses && page <= max_pages_per_fetch) {
            countMy += page_size;
            getCourseExecutor.submit(new CoursePageRunnable(page, false, totalSize));
            page++;
        }

        //Set up pages for archived query
        int archivedPage = 2;
        final int archivedPageSize = max_per_page;
        int countArchived = archivedPageSize;
        while (countArchived < countArchivedCourses && archivedPage <= max_archived_pages_per_fetch) {
            countArchived += archivedPageSize;
            getCourseExecutor.submit(new CoursePageRunnable(archivedPage, true, totalSize));
            archivedPage++;
        }
        // shutdown lets the submitted pages finish but does not wait for them, so this method
        // returns at once.
        getCourseExecutor.shutdown();
    }

    /**
     * Fetches one active or archived page, numbers it, then saves it and announces it under the
     * shared lock.
     */
    public class CoursePageRunnable implements Runnable {
        int page;
        boolean archived = false;
        int totalSize = 0;

        private CoursePageRunnable(int page, boolean archived, int totalSize) {
            this.page = page;
            this.archived = archived;
            this.totalSize = totalSize;
        }

        @Override
        public void run() {
            try {
                List<Course> myCoursePage = null;
                final int max_per_page = 50; // max number of courses per page
                if (archived) {
                    myCoursePage = apiClient20.getMyArchivedCourses(page, max_per_page).getResults();
                } else {
                    myCoursePage = apiClient20.getMyCourses(page, max_per_page).getResults();
                }

                // Sort order continues from the page offset, e.g. page 3 starts at 100; archived
                // pages count on from totalSize, after every active course.
                int i = (this.page - 1) * max_per_page + (archived ? totalSize : 0);
                // E.g. archived page 2 with totalSize 400 starts numbering at 450.
                for (final Course course : myCoursePage) {
                    course.setSortOrder(i);
                    i++;
                }

                if (myCoursePage != null) {
                    // Locking on courses makes the four workers append, save and post one at a
                    // time, so each event's count includes every page saved so far.
                    synchronized (courses) {
                        courses.addAll(myCoursePage);
                        runSyncDbBlock(new CoursePageSyncBlock(this, myCoursePage));
                        eventBus.post(new MyCoursesUpdatedEvent(true, false, courses.size()));
                    }

                }
            } catch (Throwable t) {
                // A failed page is only passed to L.e; other pages still save, and no failure
                // event is posted for it.
                L.e(t);
            }
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retried for any throwable except one matched by isNotAuth405Exception.
        return !isNotAuth405Exception(throwable);
    }

    @Override
    protected void onCancel() {

    }

}
