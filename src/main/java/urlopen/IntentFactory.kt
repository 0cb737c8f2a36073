package urlopen

import android.content.Intent
import android.net.Uri

/** Builds the intent that views a uri. */
object IntentFactory {
    fun create(uri: Uri, useNewTask: Boolean): Intent = Intent(Intent.ACTION_VIEW, uri).apply {
        if (useNewTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
