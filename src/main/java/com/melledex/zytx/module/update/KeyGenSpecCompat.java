/*
 * Empty final class that declares no fields or methods.
 */
package com.melledex.zytx.module.update;

public final class KeyGenSpecCompat {
}
