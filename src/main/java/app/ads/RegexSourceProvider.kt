package app.ads

interface RegexSourceProvider {
    suspend fun getSource(): String?

    suspend fun getSourceMatch(): String? {
        // A null source gives null. The pattern needs at least one capture group.
        val source = getSource() ?: return null
        // First capture group of the source pattern, if it matches.
        return SourcePatterns.regex.find(source)?.destructured?.component1()
    }
}
