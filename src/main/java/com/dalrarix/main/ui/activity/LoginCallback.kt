package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.User

class LoginCallback(val doAfterLogin: Boolean, val block: () -> Unit) :
            Function2<Boolean, User?, Unit> {
            override fun invoke(isLogin: Boolean, user: User?) {
                // Runs block only when both isLogin and doAfterLogin are true.
                if (isLogin && doAfterLogin) {
                    block()
                }
            }
        }
