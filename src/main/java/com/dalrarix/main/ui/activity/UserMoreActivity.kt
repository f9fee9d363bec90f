package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import config.AppUrls

/**
 * The user's "more" entries that other pages open directly ([ClickMoreEnty]): this page opens the
 * entry asked for ("entry") and steps aside. WALLET is the points tab of the membership page.
 */
class UserMoreActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context?, entry: ClickMoreEnty) {
            context ?: return
            val intent = Intent(context, UserMoreActivity::class.java).putExtra("entry", entry.name)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (intent?.getStringExtra("entry")?.let { runCatching { ClickMoreEnty.valueOf(it) }.getOrNull() }) {
            ClickMoreEnty.WALLET ->
                CommonWebViewActivity.start(this, AppUrls.getMembershipUrl() + "&tab=points&disableTab=membership", "")
            null -> Unit
        }
        finish()
    }
}
