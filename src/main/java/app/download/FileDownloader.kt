package app.download

import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutionException

/** Downloads the calendar-data archive of one version into a file. */
interface FileDownloader {
    @Throws(IOException::class, ExecutionException::class, InterruptedException::class)
    fun download(destination: File, identifier: String)
}
