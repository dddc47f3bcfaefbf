package com.jalvirex.open.grand;

/**
 * Result of a permission check; NOT_FOUND is kept apart from DENIED.
 */
enum Permissions {
    // 权限允许
    GRANTED,

    // 权限禁止
    DENIED,

    // 权限未找到
    NOT_FOUND
}
