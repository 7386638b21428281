// Stand-in for the Play Store's in-app review: a failed request and its error code.
package com.google.android.play.core.review;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class ReviewException extends ApiException {
    public ReviewException(int errorCode) {
        super(new Status(errorCode));
    }

    public int getErrorCode() {
        return getStatusCode();
    }
}
