/*
 * Stand-in for Realm's RealmConfiguration (io.realm; Maven Central does not serve Realm Java for Android).
 * Written from the app's calls: a builder that takes the database's file name.
 */
package io.realm;

public class RealmConfiguration {

    private final String realmFileName;

    private RealmConfiguration(String realmFileName) {
        this.realmFileName = realmFileName;
    }

    public static class Builder {
        private String fileName = "default.realm";

        public Builder name(String filename) {
            this.fileName = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(fileName);
        }
    }
}
