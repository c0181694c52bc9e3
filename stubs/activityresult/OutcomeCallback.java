/* Stand-in for AndroidX's activity-result callback. */
package activityresult;

public interface OutcomeCallback {
    void onActivityResult(Object result);
}
