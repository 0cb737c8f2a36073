package urlopen

import android.net.Uri

/** Parses a url string into a [Uri]. */
fun toUri(url: String): Uri = Uri.parse(url)
