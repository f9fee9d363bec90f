// Stand-in for the old support library's ActivityOptionsCompat (android.support.v4.app), named by ARouter 1.5.2
// (built before AndroidX): wraps androidx's ActivityOptionsCompat.
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {
    private final androidx.core.app.ActivityOptionsCompat options;

    public ActivityOptionsCompat(androidx.core.app.ActivityOptionsCompat options) { this.options = options; }

    public Bundle toBundle() { return options == null ? null : options.toBundle(); }
}
