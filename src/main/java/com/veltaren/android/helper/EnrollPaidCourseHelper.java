/*
 * Completes a paid-course purchase: it sends the store receipt and local price to the API, saves
 * the returned course as one of the user's courses, consumes the purchase, and posts a
 * CourseEnrollCompleteEvent with the outcome. Dependencies are injected from the object graph in
 * the constructor, so the graph must exist before an instance is created. The whole call runs
 * synchronously on the calling thread.
 */
package com.veltaren.android.helper;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.CourseEnrollCompleteEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class EnrollPaidCourseHelper {
    @Inject
    CourseModel courseModel;
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    EventBus eventBus;
    @Inject
    PaymentController paymentController;
    @Inject
    UdemyApplication application;

    public EnrollPaidCourseHelper() {
        UdemyApplication.getObjectGraph().inject(this);
    }

    /**
     * call to enroll in a paid course.
     *
     * @param sku
     * @param receipt
     * @param courseId
     */
    public void enrollToCourse(String sku, String receipt, long courseId, long price_playground_id, String coupon_code, String source, String campaign) {
        boolean success = false;
        String message = "";
        try {
            // build enroll request to be sent to API
            final Course course = courseModel.load(courseId);
            String country = application.getStringFromSharedPref("com.veltaren.android.sa.howToMakeMoneyOnline.country");
            // A blank stored country falls back to "US", and a blank course currency falls back to
            // "USD".
            country = StringUtils.isBlank(country) ? "US" : country;
            final String currency = StringUtils.isNotBlank(course.getLocalPriceCurrencyCode()) ? course.getLocalPriceCurrencyCode()
                    : "USD";
            Float local_price_amount = 0F;
            // The price is held in micros, e.g. 19990000 becomes 19.99f; with no micros value the
            // API is sent 0.
            if (course.getLocalPriceAmountMicros() != null) {
                local_price_amount = course.getLocalPriceAmountMicros() / 1000000f;
            }

            final Course enrolledCourse = apiClient.enrollPaidCourse(courseId, receipt, price_playground_id, coupon_code, source, local_price_amount, currency, country, campaign);

            enrolledCourse.setIsMyCourse(true);
            courseModel.saveMyCourse(enrolledCourse);

            // consume the purchase
            if (enrolledCourse != null) {
                // Consumption comes only after enrollment and the local save succeed, so an
                // exception in either leaves the purchase unconsumed.
                paymentController.consume(sku, receipt);
            }
            success = true;
        } catch (Throwable t) {
            L.e(t);
            message = t.getMessage();
        } finally {
            // The finally block posts exactly one event per call; on failure it carries the
            // throwable's message.
            if (success) {
                eventBus.post(new CourseEnrollCompleteEvent(courseId, true, ""));
            } else {
                eventBus.post(new CourseEnrollCompleteEvent(courseId, false, message));
            }
        }
    }
}
