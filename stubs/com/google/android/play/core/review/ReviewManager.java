// Stand-in for Play Core's ReviewManager (the Play Store's in-app review service, not on this machine).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
