package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The conversation history: the history list ([HistoryActivity]), which lists the searches and
 * the chats on them. Opened when the conversation on screen is gone (its first message deleted).
 */
class ConversationHistoryActivity : AppCompatActivity() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, ConversationHistoryActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HistoryActivity.start(this)
        finish()
    }
}
