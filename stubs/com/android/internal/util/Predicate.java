package com.android.internal.util;

/**
 * Stand-in for the platform's hidden Predicate interface, which ACRA 4.9.1 reads process names
 * through and which the Android 15 class library no longer holds.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
