package app.audio

/** A file made ready for conversion by an import: uri is its local path, name its title. */
data class ImportedFile(val uri: String, val name: String)
