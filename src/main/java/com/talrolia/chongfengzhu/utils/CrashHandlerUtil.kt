/*
 * getInstance always returns the same object, so init can run more than once without stacking
 * handlers; uncaughtException writes the thread name and the full stack trace, then delegates to
 * whatever handler init replaced.
 */
package com.talrolia.chongfengzhu.utils

import android.content.Context
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 全局未捕获异常处理：崩溃时把异常写到 files/crash 下，再交给原来的处理器。
 * init 在 App 的构造里调用，那时 Context 还不可用，所以只在崩溃时才使用它。
 */
class CrashHandlerUtil private constructor() : Thread.UncaughtExceptionHandler {

    private var context: Context? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        this.context = context
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // Skipping when this is already installed keeps a second init from saving this object as
        // its own delegate, which would recurse on a crash.
        if (current !== this) {
            defaultHandler = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            val writer = StringWriter()
            e.printStackTrace(PrintWriter(writer))
            // If init never ran, context!! throws; the catch swallows that, so the crash still
            // reaches the saved handler.
            val dir = File(context!!.filesDir, "crash")
            dir.mkdirs()
            // The timestamp is precise only to the second, so two crashes in the same second write
            // to the same file name.
            val time = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(Date())
            File(dir, "crash-$time.log").writeText("thread: ${t.name}\n$writer")
        } catch (ignored: Throwable) {
        }
        defaultHandler?.uncaughtException(t, e)
    }

    companion object {
        private val instance = CrashHandlerUtil()

        fun getInstance(): CrashHandlerUtil {
            return instance
        }
    }
}
