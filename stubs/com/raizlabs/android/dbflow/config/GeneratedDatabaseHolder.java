/* Stand-in for the holder that DBFlow's annotation processor generates: it builds the tree's
 * generated database definition (AppDatabaseNEWYANDB12_Database), which maps its tables here. */
package com.raizlabs.android.dbflow.config;

public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new AppDatabaseNEWYANDB12_Database(this);
    }
}
