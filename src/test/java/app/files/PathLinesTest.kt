/*
 * Checks PathLines.readRecords, which reads a file and splits it into records. Given a pattern,
 * the limit follows String.split rules. Given no pattern, it splits on line breaks. The charset
 * comes as a name, as a Charset, or as null, which decodes UTF-8 text correctly.
 */
package app.files

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets.ISO_8859_1
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class PathLinesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Writes the text in the given charset to a fresh file, which the TemporaryFolder rule deletes
     * after each test.
     */
    private fun file(text: String, charset: Charset) =
        tmp.newFile().toPath().also { Files.write(it, text.toByteArray(charset)) }

    @Test
    fun splitsByPatternWithLimitRule() {
        val path = file("a,b,,c,,", UTF_8)
        assertEquals(listOf("a", "b", "", "c"), PathLines.readRecords(path, ",", 0, null))
        // Limit 2 stops at the first comma, so the rest, empty fields included, stays in one
        // second record.
        assertEquals(listOf("a", "b,,c,,"), PathLines.readRecords(path, ",", 2, null))
        assertEquals(listOf("a", "b", "", "c", "", ""), PathLines.readRecords(path, ",", -1, "UTF-8"))
    }

    @Test
    fun charsetByNameOrValueAndLineBreaksByDefault() {
        val path = file("x;\u00fc\r\ny\n", ISO_8859_1)
        // With ";" as the pattern, CR LF and the trailing LF stay inside the second record as
        // plain text.
        assertEquals(listOf("x", "\u00fc\r\ny\n"), PathLines.readRecords(path, ";", 0, "ISO-8859-1"))
        // A null pattern splits on both CR LF and LF and drops the empty text after the final LF,
        // while the ";" stays in the record.
        assertEquals(listOf("x;\u00fc", "y"), PathLines.readRecords(path, null, 0, ISO_8859_1))
        assertEquals(listOf("\u00fc", "v"), PathLines.readRecords(file("\u00fc\nv", UTF_8), null, 0, null))
    }
}
