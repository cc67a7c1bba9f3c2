/*
 * Activity lifecycle hooks a mediation adapter receives; Yodo1MasAdapterBase implements all six,
 * logging each one and storing the activity as current on resume.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Yodo1MasAdapterLifecycle {

    void onActivityCreate(@NonNull Activity activity, @Nullable Bundle savedInstanceState);

    void onActivityStart(@NonNull Activity activity);

    void onActivityResume(@NonNull Activity activity);

    void onActivityPause(@NonNull Activity activity);

    void onActivityStop(@NonNull Activity activity);

    void onActivityDestroy(@NonNull Activity activity);
}
