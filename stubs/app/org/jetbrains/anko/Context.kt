// Stand-in for Anko (org.jetbrains.anko, commons), written for this project.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context

/** The activity as a Context. */
val Activity.ctx: Context
    get() = this
