/*
 * Runs DataBaseRepository on Robolectric's application context and takes one history through
 * inserts, an overwrite, status updates and deletes. After each step it checks the failed-purchase
 * queries for users 7 and 8. purchase builds rows whose trade id and token are derived from the
 * order id, so only the order id, user, time and consume status vary.
 */
package com.belnerix.bomtoon.purchase

import com.belnerix.bomtoon.lib.database.DataBaseRepository
import com.belnerix.bomtoon.lib.database.PurchaseHistory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The local purchase history's rules: a purchase counts as failed until its coins are credited (transaction
 * status 2), per user, oldest first; rows are keyed by order id; unconsumed ones are cleared.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseDatabaseTest {

    private fun purchase(orderId: String, userId: Int, time: Long, consume: Int = 0) =
        PurchaseHistory("trade-$orderId", userId, time, "token-$orderId", orderId, "coin_100", consume)

    @Test
    fun failedPurchasesAndStatusUpdates() = runBlocking {
        val db = DataBaseRepository(RuntimeEnvironment.getApplication())
        db.setPurchaseHistory(purchase("GPA.2", 7, 200))
        // An order id that contains a quote is stored and read back unchanged.
        db.setPurchaseHistory(purchase("GPA.1'", 7, 100))
        db.setPurchaseHistory(purchase("GPA.3", 8, 50))
        // Same order id GPA.2, so this row replaces the first one: user 7 keeps two rows, and
        // GPA.2's time becomes 300 and its consume status 1.
        db.setPurchaseHistory(purchase("GPA.2", 7, 300, consume = 1))
        // Rows come back oldest first: GPA.1' at time 100 comes before GPA.2 at 300.
        assertEquals(listOf("GPA.1'" to 0, "GPA.2" to 1),
            db.getPurchaseFailHistory(7).map { it.orderId to it.consumeStatus })

        db.updatePurchaseTransactionStatus("GPA.2", 2)
        db.updatePurchaseConsumeStatus("GPA.3", 1)
        // GPA.2 now has transaction status 2, so only GPA.1' still counts as failed for user 7.
        assertEquals(1, db.getFailPurchaseCount(7))
        // User 8's GPA.3 is consumed but not credited, so it still counts as failed.
        assertEquals(listOf(1 to 0), db.getPurchaseFailHistory(8).map { it.consumeStatus to it.transactionStatus })

        db.deletePurchaseStatusStart()
        // The clear removes unconsumed rows: user 7's GPA.1' (consume 0) is gone, while user 8's
        // consumed GPA.3 stays.
        assertEquals(listOf(0, 1), listOf(db.getFailPurchaseCount(7), db.getFailPurchaseCount(8)))
        db.deletePurchaseHistory("GPA.3")
        assertEquals(0, db.getFailPurchaseCount(8))
    }
}
