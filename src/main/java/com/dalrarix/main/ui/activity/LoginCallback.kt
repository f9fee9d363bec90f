package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.User

class LoginCallback(val doAfterLogin: Boolean, val block: () -> Unit) :
            Function2<Boolean, User?, Unit> {
            override fun invoke(p1: Boolean, p2: User?) {
                // Runs block only when both p1 and doAfterLogin are true.
                if (p1 && doAfterLogin) {
                    block()
                }
            }
        }
