package com.renbevik.legal.ipchindi;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric has no search service: its SearchManager answers null. This one answers as Android's
 * does, from the manifest: the activity's own "android.app.searchable" meta-data, else the
 * "android.app.default_searchable" of the activity or of the application.
 */
@Implements(SearchManager.class)
public class ShadowSystemSearchManager {

    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName component) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        ActivityInfo caller = pm.getActivityInfo(component, PackageManager.GET_META_DATA);
        String target = component.getClassName();
        if (!has(caller.metaData, "android.app.searchable")) {
            target = has(caller.metaData, "android.app.default_searchable")
                    ? caller.metaData.getString("android.app.default_searchable")
                    : pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("android.app.default_searchable");
        }
        ActivityInfo searchable = pm.getActivityInfo(new ComponentName(context.getPackageName(), target),
                PackageManager.GET_META_DATA);
        return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(Context.class, context),
                ClassParameter.from(ActivityInfo.class, searchable),
                ClassParameter.from(int.class, 0));
    }

    private static boolean has(Bundle metaData, String key) {
        return metaData != null && metaData.containsKey(key);
    }
}
