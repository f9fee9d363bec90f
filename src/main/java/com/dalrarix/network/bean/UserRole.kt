package com.dalrarix.network.bean

// 用户角色
enum class UserRole {
    /**
     * OWNER is the only value, so an exhaustive when needs one branch.
     */
    OWNER, // 创建者
}
