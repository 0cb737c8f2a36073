package deeplink

import android.net.Uri
import urlopen.appendQueryFrom

fun Uri.toInlineInstallUri(): Uri = Uri.Builder()
    .scheme("https")
    .authority("play.google.com")
    // Google Play Store supports /d and /store/apps/details.
    .path("/d")
    .appendQueryFrom(this)
    .build()
