package com.belnerix.bomtoon.lib.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The purchase history in a local SQLite table, one row per order id (saving an order again
 * replaces its row). A purchase counts as failed while its transaction status is not 2, that is
 * until the service has granted its coins. Every call runs on the IO dispatcher, and every value
 * goes into the SQL as a parameter.
 */
class DataBaseRepository(context: Context) {

    private val helper = Helper(context.applicationContext ?: context)

    suspend fun setPurchaseHistory(purchaseHistory: PurchaseHistory) {
        withContext(Dispatchers.IO) {
            val values = ContentValues().apply {
                put(COLUMN_TRADE_ID, purchaseHistory.tradeId)
                put(COLUMN_USER_ID, purchaseHistory.userId)
                put(COLUMN_PURCHASE_TIME, purchaseHistory.purchaseTime)
                put(COLUMN_TOKEN, purchaseHistory.purchaseToken)
                put(COLUMN_ORDER_ID, purchaseHistory.orderId)
                put(COLUMN_PRODUCT_NAME, purchaseHistory.productName)
                put(COLUMN_CONSUME_STATUS, purchaseHistory.consumeStatus)
                put(COLUMN_TRANSACTION_STATUS, purchaseHistory.transactionStatus)
            }
            helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * id is the order id of the purchase.
     */
    suspend fun updatePurchaseConsumeStatus(id: String, status: Int) {
        updateStatus(COLUMN_CONSUME_STATUS, id, status)
    }

    /**
     * id is the transaction id that the service reports, which is the order id of the purchase.
     */
    suspend fun updatePurchaseTransactionStatus(id: String, status: Int) {
        updateStatus(COLUMN_TRANSACTION_STATUS, id, status)
    }

    private suspend fun updateStatus(column: String, orderId: String, status: Int) {
        withContext(Dispatchers.IO) {
            val values = ContentValues().apply { put(column, status) }
            helper.writableDatabase.update(TABLE, values, "$COLUMN_ORDER_ID = ?", arrayOf(orderId))
        }
    }

    /**
     * id is the user id.
     */
    suspend fun getFailPurchaseCount(id: Int): Int = withContext(Dispatchers.IO) {
        DatabaseUtils.queryNumEntries(helper.readableDatabase, TABLE, FAILED_OF_USER, arrayOf(id.toString(), TRANSACTION_DONE))
            .toInt()
    }

    /**
     * id is the user id. Oldest purchase first.
     */
    suspend fun getPurchaseFailHistory(id: Int): List<PurchaseHistory> = withContext(Dispatchers.IO) {
        helper.readableDatabase.query(
            TABLE, null, FAILED_OF_USER, arrayOf(id.toString(), TRANSACTION_DONE),
            null, null, "$COLUMN_PURCHASE_TIME ASC"
        ).use { cursor ->
            val list = ArrayList<PurchaseHistory>()
            while (cursor.moveToNext()) {
                list.add(cursor.toPurchaseHistory())
            }
            list
        }
    }

    /**
     * id is the order id of the purchase.
     */
    suspend fun deletePurchaseHistory(id: String) {
        delete("$COLUMN_ORDER_ID = ?", arrayOf(id))
    }

    /**
     * Deletes the purchases whose coins the service has granted.
     */
    suspend fun deletePurchaseStatus() {
        delete("$COLUMN_TRANSACTION_STATUS = ?", arrayOf(TRANSACTION_DONE))
    }

    /**
     * Deletes the purchases that were started and never consumed.
     */
    suspend fun deletePurchaseStatusStart() {
        delete("$COLUMN_CONSUME_STATUS = ?", arrayOf(CONSUME_NONE))
    }

    private suspend fun delete(where: String, args: Array<String>) {
        withContext(Dispatchers.IO) {
            helper.writableDatabase.delete(TABLE, where, args)
        }
    }

    private fun Cursor.toPurchaseHistory() = PurchaseHistory(
        tradeId = getString(getColumnIndexOrThrow(COLUMN_TRADE_ID)),
        userId = getInt(getColumnIndexOrThrow(COLUMN_USER_ID)),
        purchaseTime = getLong(getColumnIndexOrThrow(COLUMN_PURCHASE_TIME)),
        purchaseToken = getString(getColumnIndexOrThrow(COLUMN_TOKEN)),
        orderId = getString(getColumnIndexOrThrow(COLUMN_ORDER_ID)),
        productName = getString(getColumnIndexOrThrow(COLUMN_PRODUCT_NAME)),
        consumeStatus = getInt(getColumnIndexOrThrow(COLUMN_CONSUME_STATUS)),
        transactionStatus = getInt(getColumnIndexOrThrow(COLUMN_TRANSACTION_STATUS))
    )

    private class Helper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE (" +
                    "$COLUMN_ORDER_ID TEXT PRIMARY KEY NOT NULL, " +
                    "$COLUMN_TRADE_ID TEXT NOT NULL, " +
                    "$COLUMN_USER_ID INTEGER NOT NULL, " +
                    "$COLUMN_PURCHASE_TIME INTEGER NOT NULL, " +
                    "$COLUMN_TOKEN TEXT NOT NULL, " +
                    "$COLUMN_PRODUCT_NAME TEXT NOT NULL, " +
                    "$COLUMN_CONSUME_STATUS INTEGER NOT NULL DEFAULT 0, " +
                    "$COLUMN_TRANSACTION_STATUS INTEGER NOT NULL DEFAULT 0)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE")
            onCreate(db)
        }
    }

    private companion object {
        const val DB_NAME = "balcony_purchase.db"
        const val DB_VERSION = 1
        const val TABLE = "purchase_history"

        const val COLUMN_ORDER_ID = "order_id"
        const val COLUMN_TRADE_ID = "trade_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_PURCHASE_TIME = "purchase_time"
        const val COLUMN_TOKEN = "token"
        const val COLUMN_PRODUCT_NAME = "product_name"
        const val COLUMN_CONSUME_STATUS = "consume_status"
        const val COLUMN_TRANSACTION_STATUS = "transaction_status"

        const val CONSUME_NONE = "0"
        const val TRANSACTION_DONE = "2"
        const val FAILED_OF_USER = "$COLUMN_USER_ID = ? AND $COLUMN_TRANSACTION_STATUS != ?"
    }
}
