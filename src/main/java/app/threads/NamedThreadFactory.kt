package app.threads

import com.yandex.mobile.ads.impl.t82
import java.util.concurrent.ThreadFactory

class NamedThreadFactory(val name: String, val kind: Int, val daemon: Boolean) : ThreadFactory {

        // Kind 0 builds the thread here; any other kind hands off to t82.
        override fun newThread(runnable: Runnable): Thread {
            when(kind) {
                0 -> {
                    // Every thread from one factory gets the same name, with no counter appended.
                    val thread = Thread(runnable, name)
                    thread.isDaemon = daemon
                    return thread
                }
                else -> {
                    return t82.b(name, daemon, runnable)
                }
            }
        }
    }
