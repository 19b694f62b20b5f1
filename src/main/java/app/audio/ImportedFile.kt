package app.audio

/** A file made ready for conversion by an import: path is its local file path, name its title. */
data class ImportedFile(val path: String, val name: String)
