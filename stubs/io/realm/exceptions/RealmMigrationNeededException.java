/*
 * Stand-in for Realm's RealmMigrationNeededException (io.realm.exceptions; Maven Central does not serve Realm
 * Java for Android). Written from the app's calls: AppController catches it. The stand-in never throws it.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
    }
}
