/* Stand-in for DBFlow 3.x BaseContentProvider: only its PropertyConverter type, which the
 * generated _Table classes declare (with no content provider behind it here). */
package com.raizlabs.android.dbflow.runtime;

/**
 * Extends nothing here; DBFlow's class is a ContentProvider.
 */
public abstract class BaseContentProvider {

    /** Maps column names to properties for a content provider; the generated tables add none. */
    public interface PropertyConverter {
    }
}
