/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.melledex.zytx.module.main.news.audio_play;

public final class AudioPlayStatusHelper {
}
