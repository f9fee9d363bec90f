// Stand-in for the old support library's Fragment (android.support.v4.app), which ARouter 1.5.2 (built before
// AndroidX) only tests against with instanceof; the app's fragments are androidx ones, so none is one of these.
package android.support.v4.app;

public class Fragment {
    public void setArguments(android.os.Bundle args) {}
}
