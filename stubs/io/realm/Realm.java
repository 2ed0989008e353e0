/*
 * Stand-in for Realm's Realm (io.realm, Realm Java for Android; Maven Central does not serve it). Written from
 * the app's calls: AppController opens its database at start and drops it when it needs a migration. No code
 * reads or writes Realm objects, so the stand-in keeps no data: getInstance gives a Realm of the configuration,
 * deleteRealm has nothing to delete and close nothing to release.
 */
package io.realm;

import android.content.Context;

public class Realm {

    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        return true;
    }

    public void close() {
    }
}
