/* Stand-in for DBFlow 3.x DatabaseConfig: names the database marker class to open. */
package com.raizlabs.android.dbflow.config;

public final class DatabaseConfig {

    private final Class<?> databaseClass;

    private DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
    }

    public Class<?> getDatabaseClass() {
        return databaseClass;
    }

    /**
     * Keeps only the database class, unlike DBFlow's builder, which also takes helper options.
     */
    public static class Builder {
        final Class<?> databaseClass;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
