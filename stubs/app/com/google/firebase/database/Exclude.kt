// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
package com.google.firebase.database

/**
 * Marks a property that the in-memory database leaves out when it maps objects to and from stored
 * values. Without a use-site target Kotlin puts it on the backing field.
 */
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude
