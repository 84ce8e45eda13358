package br.com.jalvetec.ambev.util

import android.content.Context
import android.content.pm.PackageInfo

object SupportBase {

    // The installed app's package info; callers compare its versionName with the server's.
    @Throws(Exception::class)
    fun getInfoApp(context: Context): PackageInfo {
        return context.packageManager.getPackageInfo(context.packageName, 0)
    }
}
