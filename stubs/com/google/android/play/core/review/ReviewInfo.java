// Stand-in for the Play Store's in-app review: the token of one review request.
package com.google.android.play.core.review;

public class ReviewInfo {
}
