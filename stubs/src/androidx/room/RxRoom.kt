// Stand-in for androidx.room:room-rxjava2 (RxRoom), which the registry does not serve: the entry
// point that Room's generated DAO code calls for queries returning an RxJava2 Single.
package androidx.room

import io.reactivex.Single
import java.util.concurrent.Callable

object RxRoom {
    /**
     * Runs the query when the Single is subscribed; a failed or empty query ends in onError.
     */
    @JvmStatic
    fun <T> createSingle(callable: Callable<T>): Single<T> = Single.fromCallable(callable)
}
