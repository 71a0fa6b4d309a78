// Stand-in for Koin 0.9 (not served): holds the running container.
package org.koin.standalone

import org.koin.KoinContext

object StandAloneContext {
    var koinContext = KoinContext()
}
