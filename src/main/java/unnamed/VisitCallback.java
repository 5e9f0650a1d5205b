/*
 * Receives the visit response for the setup job. When the visit has a non-blank hash, it becomes
 * the interceptor's visit token and is saved to shared preferences, and the job's visit refresh
 * timer is updated. The visitor hash and country id are kept the same way when present. Failures
 * are only handed to L.e, leaving stored tokens unchanged.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VisitCallback implements Callback<Visit> {
    final SetupVisitJob job;

    public VisitCallback(SetupVisitJob job) {
        this.job = job;
    }

    @Override
    public void success(Visit visit, Response response) {
        handleVisit(visit, response);
    }

    public void handleVisit(Visit visit, Response response) {
        // A null visit or blank hash skips every step below, so visitor and country are then left
        // untouched as well.
        if (visit != null && StringUtils.isNotBlank(visit.getHash())) {
            UdemyAPIRequestInterceptor.visitToken = visit.getHash();

            // let's store the visit so it can be used again for the next calls
            job.application.addToSharedPref("com.veltaren.android.sa.howToMakeMoneyOnline.visit",
                    UdemyAPIRequestInterceptor.visitToken);

            SetupVisitJob.updateVisitRefreshTimer(job.application);

            if (visit.getVisitor() != null
                    && StringUtils.isNotBlank(visit.getVisitor().getHash())) {
                // let's store the visitor so it can be used again for the next calls
                UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
                job.application.addToSharedPref("com.veltaren.android.sa.howToMakeMoneyOnline.visitor",
                        UdemyAPIRequestInterceptor.visitorToken);
            }

            // The country id is only saved to preferences; unlike the two hashes it is not set on
            // the interceptor.
            if (visit.getCountry() != null && StringUtils.isNotBlank(visit.getCountry().getId())) {
                job.application.addToSharedPref("com.veltaren.android.sa.howToMakeMoneyOnline.country", visit.getCountry().getId());
            }
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        L.e(retrofitError);
    }
}
