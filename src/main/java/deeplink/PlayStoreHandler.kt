package deeplink

import android.app.Activity
import android.content.Context
import android.net.Uri
import urlopen.IntentFactory
import urlopen.LaunchResult
import urlopen.LaunchType
import urlopen.ResultCallback
import urlopen.ResultDispatcher

class PlayStoreHandler : DeepLinkHandler {

    override fun canHandle(uri: Uri): Boolean = runCatching {
        when (uri.scheme) {
            "market" -> uri.host == "details" && "id" in uri.queryParameterNames
            else -> when (uri.host) {
                "play.google.com" -> {
                    val idParam = "id" in uri.queryParameterNames
                    val appsDetail = uri.path == "/d" || uri.path == "/store/apps/details"

                    idParam && appsDetail
                }

                else -> false
            }
        }
    }.getOrDefault(false)

    override fun handle(context: Context, uri: Uri, callback: ResultCallback?) {
        // Both accepted forms are rebuilt onto https play.google.com with path /d, with the query
        // added by appendQueryFrom.
        val result = launchInlineInstall(context, uri.toInlineInstallUri())

        ResultDispatcher.dispatch(result, callback)
    }

    /**
     * Launch Play Store to install an app. For example, triggered by https://play.google.com/d?id=.
     */
    fun launchInlineInstall(context: Context, uri: Uri): LaunchResult {
        runCatching {
            val intent = IntentFactory.create(uri, useNewTask = false).apply {
                setPackage("com.android.vending")
                putExtra("overlay", true)
                putExtra("callerId", context.packageName)
            }

            // Nothing is started unless an activity resolves; a thrown exception also ends in the
            // failure result below.
            if (intent.resolveActivity(context.packageManager) != null) {
                if (context is Activity) {
                    context.startActivityForResult(intent, 0)
                } else {
                    context.startActivity(intent)
                }

                return LaunchResult(true, LaunchType.InlineInstall)
            }
        }

        return LaunchResult.failure()
    }
}
