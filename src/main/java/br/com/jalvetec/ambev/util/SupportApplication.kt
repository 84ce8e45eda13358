package br.com.jalvetec.ambev.util

/**
 * Base of the app's Application (util/Application.kt), which overrides onCreate.
 */
open class SupportApplication : android.app.Application()
