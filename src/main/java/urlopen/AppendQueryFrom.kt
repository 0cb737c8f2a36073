package urlopen

import android.net.Uri

/** Appends every query parameter of [uri], in order, to this builder. */
fun Uri.Builder.appendQueryFrom(uri: Uri): Uri.Builder = apply {
    for (name in uri.queryParameterNames) {
        for (value in uri.getQueryParameters(name)) appendQueryParameter(name, value)
    }
}
