package com.android.internal.util;

/** Stand-in for the platform's hidden Predicate, which Fresco 0.9.0 loads and android-all 15 no longer has. */
public interface Predicate<T> {
    boolean apply(T t);
}
