/*
 * Robolectric tests of the app's background jobs against the Python API stub. They cover device
 * registration and visit setup on start, the fraud check that stores whether the user may buy,
 * paged my-courses sync and paid enrolment. Each test subscribes to the EventBus and collects
 * every posted event. It then checks those events, the stub's request lines and the UserInfo
 * preferences. The data file is built once per class from stubs/api-data.json plus two generated
 * users, so all tests share one running stub and its request log.
 */
package com.veltaren.android;

import static com.veltaren.android.ApiStandIn.await;
import static com.veltaren.android.ApiStandIn.request;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.event.CourseEnrollCompleteEvent;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dagger.ObjectGraph;
import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import stub.BillingService;
import stub.PushRegistration;
import unnamed.VisitCallback;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * The prefix of the app's preference keys; the tests read and write keys under it directly.
     */
    private static final String KEY = "com.veltaren.android.sa.howToMakeMoneyOnline.";
    private final UdemyApplication application = (UdemyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    private final ObjectGraph graph = UdemyApplication.getObjectGraph();
    private final CourseModel courseModel = graph.get(CourseModel.class);
    /**
     * Events may be posted from job threads while the test thread reads, so a copy-on-write list
     * is used.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    /**
     * The stand-in's data, a user "cat" with 120 active and 10 archived courses and "dan" with none.
     */
    @BeforeClass
    public static void startApi() throws Exception {
        // Adds 130 courses with ids 1000 to 1129. For cat, ids below 1120 are active and the last
        // ten are archived: 1119 is active and 1120 is archived.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/api-data.json")))).getAsJsonObject();
        JsonObject cat = new Gson().fromJson("{id: 3, email: 'cat@example.com', token: 'token-cat', courses: [], archived: []}", JsonObject.class);
        for (int id = 1000; id < 1130; id++) {
            data.getAsJsonArray("courses").add(new Gson().fromJson("{id: " + id + ", title: 'Course " + id + "'}", JsonObject.class));
            cat.getAsJsonArray(id < 1120 ? "courses" : "archived").add(new JsonPrimitive(id));
        }
        data.getAsJsonArray("users").add(cat);
        data.getAsJsonArray("users").add(new Gson().fromJson("{id: 4, token: 'token-dan', courses: [], archived: []}", JsonObject.class));
        // The data is written under target/ so the stub's own data file under stubs/ stays
        // unchanged.
        Files.write(Paths.get("target/jobs-data.json"), data.toString().getBytes());
        ApiStandIn.start("target/jobs-data.json");
    }

    @AfterClass
    public static void stopApi() throws Exception {
        ApiStandIn.stop();
    }

    @Before
    public void listen() {
        // EventBus finds onEvent by name, and with Object as its parameter, every posted event
        // lands in events.
        graph.get(EventBus.class).register(this);
    }

    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void startRegistersDeviceAndSetsUpVisit() throws Exception {
        // Each install keeps one device token, so the test can look for that exact string in the
        // stub's log.
        String deviceToken = PushRegistration.getDeviceToken(application);
        await(() -> request(deviceToken) != null);
        assertTrue(request(deviceToken), request(deviceToken).matches("POST /devices\\?event=app_start \\{.*\"app_name\":\"Courses\".*\"deviceToken\":\".*"));
        assertEquals(deviceToken, prefs.getString(KEY + "device_token", null));
        // The country is stored when the start-up visit completes, which makes it the signal that
        // setup has finished.
        await(() -> application.getStringFromSharedPref(KEY + "country") != null);
        String visit = application.getStringFromSharedPref(KEY + "visit");
        String visitor = application.getStringFromSharedPref(KEY + "visitor");
        assertEquals("DE", application.getStringFromSharedPref(KEY + "country"));

        // A visit that is due takes the stored UTM values along, once, and keeps the visitor.
        application.addToSharedPref("utm_source", "spring-mail");
        // Removing the country lets the await below wait for the new visit and not find the old
        // one.
        application.removeFromSharedPref(KEY + "country");
        // A refresh time of zero makes the next API call's interceptor treat a visit as due.
        UdemyAPIRequestInterceptor.visitLastRefreshTime = 0;
        UdemyAPI.UdemyAPIClient api = graph.get(UdemyAPI.UdemyAPIClient.class);
        api.getCourse(101);
        await(() -> request("utm_source=spring-mail") != null);
        // The UTM value is sent once and then removed from the preferences.
        assertNull(application.getStringFromSharedPref("utm_source"));
        await(() -> application.getStringFromSharedPref(KEY + "country") != null);
        String newVisit = application.getStringFromSharedPref(KEY + "visit");
        assertNotEquals(visit, newVisit);
        assertEquals(visitor, application.getStringFromSharedPref(KEY + "visitor"));
        api.getCourse(102);
        await(() -> request(newVisit) != null);
        // The new visit hash goes out with the next API call, here the GET for course 102.
        assertTrue(request(newVisit).startsWith("GET /courses/102 "));

        SetupVisitJob job = new SetupVisitJob();
        graph.inject(job);
        // A visit reply with a blank hash and another country leaves both stored values as they
        // were.
        new VisitCallback(job).handleVisit(new Gson().fromJson("{hash: ' ', country: {id: 'FR'}}", Visit.class), null);
        assertEquals(newVisit, application.getStringFromSharedPref(KEY + "visit"));
        assertEquals("DE", application.getStringFromSharedPref(KEY + "country"));
    }

    @Test
    public void fraudCheckDecidesWhoMayBuy() throws Exception {
        // With ann's token, checking user 2 stores false, and checking user 1 then stores true.
        UdemyAPIConstants.bearerToken = "token-ann";
        graph.get(JobExecuter.class).addJob(new GetFraudUserJob(2L));
        // This waits on contains and not on the value, because the expected value is false, the
        // same as an absent key.
        await(() -> prefs.contains(KEY + "can_buy_courses"));
        assertFalse(prefs.getBoolean(KEY + "can_buy_courses", true));
        graph.get(JobExecuter.class).addJob(new GetFraudUserJob(1L));
        await(() -> prefs.getBoolean(KEY + "can_buy_courses", false));

        // Without a bearer token, the stub refuses, onRun throws, and the true stored before is
        // kept.
        UdemyAPIConstants.bearerToken = null;
        GetFraudUserJob refused = new GetFraudUserJob(2L);
        graph.inject(refused);
        assertThrows(RetrofitError.class, refused::onRun);
        assertTrue(prefs.getBoolean(KEY + "can_buy_courses", false));
    }

    @Test
    public void myCoursesSyncStoresAllPages() throws Exception {
        // bob has no courses, so the first event is the zero-state event.
        sync("token-bob", true);
        assertTrue(events.get(0) instanceof MyCoursesZeroStateEvent);

        events.clear();
        sync("token-cat", true);
        // The first update is posted before onRun returns and holds the first 60 courses as an
        // append. The later updates arrive asynchronously, the third counting all 130, archived
        // included.
        MyCoursesUpdatedEvent firstPages = (MyCoursesUpdatedEvent) events.get(0);
        assertTrue(firstPages.success && firstPages.append);
        assertEquals(60, firstPages.size);
        await(() -> events.size() == 3);
        assertEquals(130, ((MyCoursesUpdatedEvent) events.get(2)).size);
        List<Course> stored = courseModel.loadMyCourses();
        assertEquals(130, stored.size());
        // Stored order follows the ids, so cat's ten archived courses come last.
        for (int i = 0; i < 130; i++) {
            assertEquals(1000 + i, stored.get(i).getId());
        }

        events.clear();
        // A forced sync for ann leaves only her three courses, in the stub's order, replacing
        // cat's 130.
        sync("token-ann", true);
        assertEquals(Arrays.asList("Writing for the Web", "Starting a Web Shop", "Photo Editing Basics"), titles());
    }

    @Test
    public void myCoursesSyncErrorsTimeoutAndOfflineCourses() throws Exception {
        // Course 104 is marked as ready offline, so the sync is expected to store it in full and
        // then drop the key.
        prefs.edit().putStringSet(KEY + "offline_ready", Collections.singleton("104")).commit();
        // An unforced sync still runs this first time and posts exactly one event.
        sync("token-ann", false);
        assertEquals(1, events.size());
        await(() -> courseModel.load(104) != null);
        assertFalse(prefs.contains(KEY + "offline_ready"));
        // A second unforced sync right after posts nothing. A forced sync with a token the stub
        // does not know adds no event either, so the count stays one.
        sync("token-ann", false);
        sync("token-gone", true);
        assertEquals(1, events.size());

        // With the stub stopped, the forced sync cannot connect and posts an unsuccessful update.
        // The finally block restarts the stub on the same data so later tests still have it.
        ApiStandIn.stop();
        try {
            sync("token-ann", true);
        } finally {
            ApiStandIn.start("target/jobs-data.json");
        }
        assertFalse(((MyCoursesUpdatedEvent) events.get(1)).success);
    }

    @Test
    public void enrolmentSavesCourseAndConsumesPurchase() throws Exception {
        // Waits for the start-up visit to store its country before removing it. With no stored
        // country, the enrol requests below carry country=US.
        await(() -> application.getStringFromSharedPref(KEY + "country") != null);
        application.removeFromSharedPref(KEY + "country");
        // The price 9990000 is sent as 9.99, that is 9990000 / 1000000. Course 103 has no currency
        // or price and is sent as 0.0 USD.
        courseModel.saveMyCourse(new Course(101, "Starting a Web Shop", "EUR", 9990000L));
        courseModel.saveMyCourse(new Course(103, "Photo Editing Basics", null, null));
        UdemyAPIConstants.bearerToken = "token-dan";
        EnrollPaidCourseHelper helper = new EnrollPaidCourseHelper();

        helper.enrollToCourse("sku-101", "receipt-1", 101, 7, null, "app", "spring");
        CourseEnrollCompleteEvent refused = (CourseEnrollCompleteEvent) events.get(0);
        assertFalse(refused.success);
        assertEquals("Billing refused to consume sku-101: item not owned", refused.message);
        await(() -> request("POST /courses/101/enroll receipt=receipt-1&price_playground_id=7&source=app"
                + "&local_price_amount=9.99&currency=EUR&country=US&campaign=spring") != null);

        // Registering the purchase first lets the consume succeed, so this enrolment reports
        // success.
        BillingService.addPurchase("sku-103", "receipt-3");
        helper.enrollToCourse("sku-103", "receipt-3", 103, 7, null, "app", "spring");
        assertTrue(((CourseEnrollCompleteEvent) events.get(1)).success);
        await(() -> request("local_price_amount=0.0&currency=USD&country=US") != null);
        // Course 999 was never stored, and this enrolment reports failure.
        helper.enrollToCourse("sku-9", "receipt-9", 999, 7, null, "app", "spring");
        assertFalse(((CourseEnrollCompleteEvent) events.get(2)).success);

        // After a sync, dan's course list shows both courses enrolled above.
        sync("token-dan", true);
        assertEquals(Arrays.asList("Starting a Web Shop", "Photo Editing Basics"), titles());
    }

    /**
     * Sets the shared bearer token and runs the job's onRun on the test thread. force=false lets
     * the job skip the sync, as the second unforced call above shows.
     */
    private void sync(String token, boolean force) {
        UdemyAPIConstants.bearerToken = token;
        UpdateMyCourses job = new UpdateMyCourses(force, false);
        graph.inject(job);
        job.onRun();
    }

    /**
     * Titles in the order loadMyCourses returns the stored courses.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Course course : courseModel.loadMyCourses()) {
            titles.add(course.getTitle());
        }
        return titles;
    }
}
