package app.threads

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(val name: String, val kind: Int, val daemon: Boolean) : ThreadFactory {

        // Kind 0 builds the thread here; any other kind was Yandex's (left out).
        override fun newThread(runnable: Runnable): Thread {
            when(kind) {
                0 -> {
                    // Every thread from one factory gets the same name, with no counter appended.
                    val thread = Thread(runnable, name)
                    thread.isDaemon = daemon
                    return thread
                }
                else -> {
                    // Left out: the other kinds were Yandex Mobile Ads' own thread factory (t82), not in this build.
                    throw IllegalArgumentException("no thread factory of kind $kind")
                }
            }
        }
    }
