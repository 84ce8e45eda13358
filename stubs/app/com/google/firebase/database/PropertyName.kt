// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
package com.google.firebase.database

/**
 * The name a property is stored under, when it differs from the property name. Without a
 * use-site target Kotlin puts it on the backing field.
 */
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyName(val value: String)
