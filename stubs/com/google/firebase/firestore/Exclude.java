/*
 * Stand-in for the Firestore client, which no registry serves, and its server, which cannot be
 * had here: an in-process document store (see FirebaseFirestore). Called members only.
 */
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a getter whose property is not stored as a field. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
